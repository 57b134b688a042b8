package unnamed;

import renz.javacodez.vpn.service.SSHVPNService;

/** Every 5 s, reconnects when the tunnel is down, no stop was asked and no connect is in progress. */
public class MonitorThread extends Thread {
	public final SSHVPNService service;

	public MonitorThread(SSHVPNService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		while (!isInterrupted()) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				return;
			}
			// connectWithRetry runs on this thread, so no further checks happen until it returns.
			if (!service.stopRequested && !service.vpnEstablished && !service.connectInProgress) service.connectWithRetry();
		}
	}
}
