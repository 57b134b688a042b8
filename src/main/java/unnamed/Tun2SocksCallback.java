package unnamed;

import renz.javacodez.vpn.service.SSHVPNService;

/** Hands a thread's messages to the service log. */
public class Tun2SocksCallback {
	public final SSHVPNService service;

	public Tun2SocksCallback(SSHVPNService service) {
		this.service = service;
	}

	/**
	 * Runs on the caller's thread, such as PacketThread's.
	 */
	public final void log(String message) {
		service.appendLog(message);
	}
}
