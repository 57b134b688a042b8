/*
 * Stand-in for the native badvpn-tun2socks engine (a user-space network stack that carries the
 * tun interface's packets into the SOCKS server). It is not rebuilt here: it carries no packets,
 * says so through the callback, and holds the tun interface until its thread is interrupted.
 */
package badvpn;

import android.os.ParcelFileDescriptor;

import unnamed.Tun2SocksCallback;

public final class Tun2Socks {
	public static void run(ParcelFileDescriptor tun, String gateway, String netmask, String socksServer, String udpgwServer, String dnsgwServer, Tun2SocksCallback callback) {
		// Moves no packets; the real badvpn tun2socks forwards tun traffic to SOCKS.
		callback.log("tun2socks stand-in: " + socksServer + " gets no packets from the tun interface");
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
