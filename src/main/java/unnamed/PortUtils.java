package unnamed;

import java.io.IOException;
import java.net.ServerSocket;

public final class PortUtils {
	/** The first port of first .. first+count-1 that can be bound here; first when none can. */
	public static int pickPort(int first, int count) {
		// pickPort(8000, 3) tries 8000, 8001 and 8002; each probe socket closes again at once.
		for (int port = first; port < first + count; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				return port;
			} catch (IOException busy) {
			}
		}
		// When all are busy, or count is not positive, first is returned unchecked.
		return first;
	}
}
