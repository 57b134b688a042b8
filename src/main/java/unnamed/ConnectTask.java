/*
 * A Runnable that runs the service's connectWithRetry on whatever thread executes it.
 */
package unnamed;

import renz.javacodez.vpn.service.SSHVPNService;

public class ConnectTask implements Runnable {
	public final SSHVPNService service;

	public ConnectTask(SSHVPNService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.connectWithRetry();
	}
}
