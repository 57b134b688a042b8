package unnamed;

import com.trilead.ssh2.ProxyData;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import renz.javacodez.vpn.service.SSHVPNService;

/** Connects the SSH stream through the local endpoint at host:port, on a socket kept out of the VPN. */
public class LocalProxyData implements ProxyData {
	public final SSHVPNService service;
	public final String host;
	public final int port;

	public LocalProxyData(SSHVPNService service, String host, int port) {
		this.service = service;
		this.host = host;
		this.port = port;
	}

	@Override
	public final Socket openConnection(String hostname, int port, int connectTimeout) throws IOException {
		// The hostname and port arguments are not used; every socket goes to host:this.port.
		Socket socket = new Socket();
		// Protected before connect, so the connection leaves outside the VPN; socketProtector must
		// be set first.
		VpnBridge.socketProtector.protect(socket);
		socket.connect(new InetSocketAddress(host, this.port), connectTimeout);
		return socket;
	}
}
