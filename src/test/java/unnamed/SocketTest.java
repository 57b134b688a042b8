/*
 * Tests that pickPort skips a port already bound and returns one that can be bound. Also tests
 * that LocalProxyData connects to its own host and port, not the requested ones, after passing the
 * socket to the protector.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SocketTest {
	@Test
	public void pickPortPassesOverABusyPort() throws Exception {
		try (ServerSocket busy = new ServerSocket(0)) {
			// busy keeps its port bound, so pickPort must move on within the next nine ports.
			int port = PortUtils.pickPort(busy.getLocalPort(), 10);
			assertNotEquals(busy.getLocalPort(), port);
			new ServerSocket(port).close();
		}
	}

	@Test
	public void localProxyConnectsThroughTheProtector() throws Exception {
		List<Socket> protectedSockets = new ArrayList<>();
		// The protector records each socket and reports success, since List.add returns true.
		VpnBridge.socketProtector = protectedSockets::add;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		try (ServerSocket endpoint = new ServerSocket(0, 1, loopback);
				Socket socket = new LocalProxyData(null, loopback.getHostAddress(), endpoint.getLocalPort()).openConnection("ssh.example.org", 22, 5000);
				Socket accepted = endpoint.accept()) {
			assertTrue(socket.isConnected());
			assertEquals(socket.getLocalPort(), accepted.getPort());
			assertEquals(List.of(socket), protectedSockets);
		}
	}
}
