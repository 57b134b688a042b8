/*
 * Process-wide static hooks: a socket protector assigned from outside, and a logger that keeps
 * every message in memory and also writes it to Logcat.
 */
package unnamed;

import android.util.Log;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class VpnBridge {
	public static SocketProtector socketProtector;
	public static final Logger logger = new Logger();

	public interface SocketProtector {
		boolean protect(Socket socket);
	}

	public static final class Logger {
		public final List<String> entries = new ArrayList<>();

		public final void log(String message) {
			entries.add(message);
			Log.i("VpnBridge", String.valueOf(message));
		}
	}
}
