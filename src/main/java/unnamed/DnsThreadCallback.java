/*
 * A Tun2SocksCallback under its own type, adding no behaviour to it.
 */
package unnamed;

import renz.javacodez.vpn.service.SSHVPNService;

public class DnsThreadCallback extends Tun2SocksCallback {
	public DnsThreadCallback(SSHVPNService service) {
		super(service);
	}
}
