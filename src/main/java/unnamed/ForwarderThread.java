/*
 * Holds the tun descriptor and the tun2socks addresses given at construction. When started, it
 * passes them with the callback to Tun2Socks.run on this thread, and the thread ends when the
 * engine returns.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import badvpn.Tun2Socks;

import renz.javacodez.vpn.service.SSHVPNService;

/** Runs the tun2socks engine on the tun interface until interrupted. */
public class ForwarderThread extends Thread {
	public final SSHVPNService service;
	public final ParcelFileDescriptor tun;
	public final String gateway;
	public final String netmask;
	public final String socksServer;
	public final String udpgwServer;
	public final String dnsgwServer;
	/**
	 * Not set by the constructor, so it must be assigned before start, because run hands it to the
	 * engine.
	 */
	public Tun2SocksCallback callback;

	public ForwarderThread(SSHVPNService service, ParcelFileDescriptor tun, String gateway, String netmask, String socksServer, String udpgwServer, String dnsgwServer) {
		this.service = service;
		this.tun = tun;
		this.gateway = gateway;
		this.netmask = netmask;
		this.socksServer = socksServer;
		this.udpgwServer = udpgwServer;
		this.dnsgwServer = dnsgwServer;
	}

	@Override
	public final void run() {
		Tun2Socks.run(tun, gateway, netmask, socksServer, udpgwServer, dnsgwServer, callback);
	}
}
