package unnamed;

/** The VPN interface's address 10.0.0.n/24; tun2socks answers as the router 10.0.0.1. */
public class VpnAddress {
	public String address;

	public VpnAddress(int n) {
		address = "10.0.0." + n;
	}

	public final int getPrefixLength() {
		return 24;
	}

	public final String getGateway() {
		return "10.0.0.1";
	}
}
