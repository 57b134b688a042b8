package unnamed;

import java.io.IOException;

import renz.javacodez.vpn.service.SSHVPNService;

/** Every 30 s, while the tunnel is up, sends an SSH ignore packet to keep the connection alive. */
public class KeepAliveThread extends Thread {
	public final SSHVPNService service;

	public KeepAliveThread(SSHVPNService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		while (!isInterrupted()) {
			try {
				// Sleeps first, so the first packet goes 30 s after start; interrupting the sleep
				// ends the thread.
				Thread.sleep(30000);
				if (service.vpnEstablished) service.sshConnection.sendIgnorePacket();
			} catch (InterruptedException e) {
				return;
			} catch (IOException e) {
				// A failed send is only logged; the loop keeps going.
				service.appendLog("Keep-alive failed: " + e.getMessage());
			}
		}
	}
}
