/*
 * Binds a UDP socket at address:port and serves DNS queries one at a time. Each datagram is sent,
 * with a two-byte length prefix, through a new SSH stream to port 53 of the first configured
 * server, and the length-prefixed answer goes back to the sender. A failed query is logged through
 * callback and the loop goes on. interrupt closes the socket so that a blocked receive ends.
 */
package unnamed;

import com.trilead.ssh2.LocalStreamForwarder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

import renz.javacodez.vpn.service.SSHVPNService;

/** The DNS forwarder: takes UDP queries on address:port and asks the first DNS server over TCP through SSH. */
public class PacketThread extends Thread {
	public final SSHVPNService service;
	public final String[] dnsServers;
	public final String address;
	public final int port;
	/**
	 * Must be set before start; a failure logged with no callback set throws NullPointerException.
	 */
	public DnsThreadCallback callback;
	public volatile DatagramSocket socket;

	public PacketThread(SSHVPNService service, String[] dnsServers, String address, int port) {
		this.service = service;
		this.dnsServers = dnsServers;
		this.address = address;
		this.port = port;
	}

	@Override
	public final void run() {
		try (DatagramSocket udp = new DatagramSocket(new InetSocketAddress(address, port))) {
			// Published here so that interrupt, called from another thread, can close it.
			socket = udp;
			byte[] buffer = new byte[65535];
			while (!isInterrupted()) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				udp.receive(packet);
				try {
					// The reply reuses the received packet, so it goes back to the query's source
					// address and port.
					packet.setData(resolve(Arrays.copyOf(buffer, packet.getLength())));
					udp.send(packet);
				} catch (IOException e) {
					callback.log("DNS query failed: " + e.getMessage());
				}
			}
		} catch (IOException e) {
			// An interrupt closes the socket and makes receive throw; that is the normal way to
			// stop, so it is not logged.
			if (!isInterrupted()) callback.log("DNS forwarder stopped: " + e.getMessage());
		}
	}

	public final byte[] resolve(byte[] query) throws IOException {
		// Opens a fresh forwarded stream for every query; dnsServers must hold at least one entry.
		LocalStreamForwarder stream = service.sshConnection.createLocalStreamForwarder(dnsServers[0], 53);
		try {
			DataOutputStream out = new DataOutputStream(stream.getOutputStream());
			out.writeShort(query.length);
			out.write(query);
			out.flush();
			DataInputStream in = new DataInputStream(stream.getInputStream());
			// Reads a two-byte big-endian length, as DNS over TCP frames its messages; readFully
			// throws EOFException if the stream ends early.
			byte[] answer = new byte[in.readUnsignedShort()];
			in.readFully(answer);
			return answer;
		} finally {
			stream.close();
		}
	}

	@Override
	public final void interrupt() {
		super.interrupt();
		DatagramSocket udp = socket;
		if (udp != null) udp.close();
	}
}
