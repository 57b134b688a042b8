/*
 * Runs an Android VPN service that sends device traffic through an SSH tunnel. onStart loads
 * settings, takes a wake lock and runs a ConnectTask on workerThread. connectWithRetry calls
 * establishTunnel until the tunnel is up, a stop is requested or its sleep is interrupted.
 * establishTunnel opens the SSH connection, starts a local dynamic forwarder on port 1080, builds
 * the VPN interface with its routes and DNS servers, and starts the packet and forwarder threads
 * on that interface. The flags stopRequested, reconnecting, connectInProgress, connecting and
 * vpnEstablished are shared by these threads and gate retries. Logs and status changes from any
 * thread are posted to messageHandler, and handleMessage turns them into log entries, the
 * foreground notification and listener callbacks.
 */
package renz.javacodez.vpn.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.ConnectionMonitor;
import com.trilead.ssh2.DynamicPortForwarder;
import com.trilead.ssh2.HTTPProxyData;
import com.trilead.ssh2.InteractiveCallback;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;

import dev.renz.vpn.fifasocialvpn.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import renz.javacodez.vpn.activities.RenzAIOMain;
import renz.javacodez.vpn.utils.SecurePreference;

import unnamed.AppConfig;
import unnamed.Cidr;
import unnamed.ConnectTask;
import unnamed.DnsThreadCallback;
import unnamed.ForwarderThread;
import unnamed.KeepAliveThread;
import unnamed.LocalProxyData;
import unnamed.LogEntry;
import unnamed.MonitorThread;
import unnamed.PacketThread;
import unnamed.PortUtils;
import unnamed.RouteTable;
import unnamed.StringPool;
import unnamed.Tun2SocksCallback;
import unnamed.VpnAddress;
import unnamed.VpnBridge;

public class SSHVPNService extends VpnService implements ServerHostKeyVerifier, InteractiveCallback, ConnectionMonitor, Handler.Callback {
	public AppConfig settings;
	/**
	 * Local port handed to LocalProxyData for tunnel type 4. onStart replaces it with
	 * PortUtils.pickPort(2222, 9) before the worker starts.
	 */
	public int sshPort = 2222;
	public Notification.Builder notificationBuilder;
	public NotificationManager notificationManager;
	public int lastStatusResId = R.string.notification_notconnected;
	/**
	 * Set to true right after the SSH connect succeeds, and cleared by stopTunnel and by
	 * connectionLost when there is no network. The authentication loop only runs while it is true.
	 */
	public boolean connecting;
	public boolean reconnecting;
	/**
	 * Once true, connectWithRetry returns at its guard and its loop ends. establishTunnel resets
	 * it to false at each attempt.
	 */
	public boolean stopRequested;
	/**
	 * Loop condition for connectWithRetry. It is set only after the forwarder is created, and
	 * cleared on failure, connection loss and stop.
	 */
	public boolean vpnEstablished;
	/**
	 * Written only by connectionLost, and only the first time the network is found missing.
	 */
	public String errorText;
	/**
	 * Claimed under the instance lock in connectWithRetry so only one retry loop runs at a time.
	 */
	public boolean connectInProgress;
	public PowerManager.WakeLock wakeLock;
	public LogListener listener;
	public Handler messageHandler = null;
	public SharedPreferences preferences = null;
	/**
	 * Filled on the handler thread for each log message. It is emptied whenever the status becomes
	 * reconnecting.
	 */
	public final ArrayDeque<LogEntry> pendingLogs = new ArrayDeque<>();
	public Connection sshConnection = null;
	public DynamicPortForwarder portForwarder = null;
	public ParcelFileDescriptor tunInterface;
	public ForwarderThread forwarderThread;
	public PacketThread packetThread;
	/**
	 * Counted down once by stopTunnel's cleanup thread when it is non-null.
	 */
	public CountDownLatch shutdownLatch;
	public KeepAliveThread keepAliveThread;
	public MonitorThread monitorThread;
	public Thread workerThread;

	static {
		// Fetches these pooled strings once at class load and discards the results.
		StringPool.get(-91639075467422L);
		StringPool.get(-91682025140382L);
		StringPool.get(-91720679846046L);
		StringPool.get(-91797989257374L);
		StringPool.get(-91836643963038L);
		StringPool.get(-91883888603294L);
		StringPool.get(-91922543308958L);
		StringPool.get(-91961198014622L);
	}

	/**
	 * Called by the SSH library when the connection drops. With no active network it records
	 * errorText, tears everything down and stops the service. Otherwise it returns silently when
	 * the message holds a pooled marker, and in any other case starts connectWithRetry.
	 */
	@Override
	public final void connectionLost(Throwable reason) {
		appendLog(StringPool.get(-88739972542622L) + reason.getMessage());
		vpnEstablished = false;
		boolean hasNetwork;
		ConnectivityManager cm = (ConnectivityManager)
				getSystemService(StringPool.get(-90629758152862L));
		NetworkInfo activeNet = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when the device has no default network.
		hasNetwork = (activeNet != null);
		if (!hasNetwork) {
			if (errorText == null) {
				errorText = getString(R.string.msg_service_network_unavail);
			}
		}
		if (!hasNetwork) {
			appendLog(StringPool.get(-91248233443486L));
			closeResources();
			if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
			if (keepAliveThread != null) keepAliveThread.interrupt();
			if (monitorThread != null) monitorThread.interrupt();
			stopForeground(true);
			stopSelf();
			// Setting stopRequested makes any later or concurrent connectWithRetry return at its
			// guard.
			stopRequested = true;
			reconnecting = false;
			connecting = false;
			return;
		}
		String msg = reason.getMessage();
		if (msg != null && msg.contains(StringPool.get(-88765742346398L))) {
			return;
		}
		connectWithRetry();
	}

	/**
	 * Makes one connection attempt. Any failure before the forwarder exists closes the connection
	 * and throws a bare Exception, which connectWithRetry catches before it retries.
	 */
	public final void establishTunnel() throws Exception {
		showNotification(R.string.connecting);
		stopRequested = false;
		boolean connected = false;
		try {
			appendLog(StringPool.get(-88155856990366L));
			String connectHost = settings.getServerHost();
			int connectPort = settings.getServerPort();
			int mode = settings.getConnectionMode();
			// Port choice: modes 3, 4 and 5 use the alternate port. Proxy-enabled mode 2 and mode
			// 5 then switch to the proxy host on port 80, so mode 5 always ends at proxy host port
			// 80.
			if (mode == 3 || mode == 4 || mode == 5) {
				connectPort = settings.getAlternatePort();
			}
			if ((settings.isProxyEnabled() && mode == 2) || mode == 5) {
				connectHost = settings.getProxyHost();
				connectPort = 80;
			}
			if(settings.getTunnelType() == 4){
				// CONNECT PROXY LOCAL
				sshConnection = new Connection(StringPool.get(-88258936205470L), sshPort);
				sshConnection = new Connection(settings.getServerHost(), 22);
				// Tunnel type 4 reaches the server host on port 22 through LocalProxyData at
				// sshPort.
				sshConnection.setProxyData(
						new LocalProxyData(this, StringPool.get(-88301885878430L), sshPort));
			}else{
				// CUSTOM CONNECT
				sshConnection = new Connection(connectHost, connectPort);
				sshConnection.setProxyData(new HTTPProxyData(StringPool.get(-88344835551390L), AppConfig.proxyPort));
			}
			sshConnection.setCompression(true);
			sshConnection.addConnectionMonitor(this);
			// Passes this object as host key verifier, with 30 s connect and key-exchange
			// timeouts.
			sshConnection.connect(this, 30000, 30000);
			connecting = true;
			int retry = 0;
			while (connecting && !sshConnection.isAuthenticationComplete()) {
				// retry starts at 0, so the first pass authenticates and sleeps 1 s. On the second
				// pass 1 >= 1 breaks, so authentication is tried at most once per attempt.
				if (retry++ >= 1) break;
				authenticatePassword();
				Thread.sleep(1000);
			}
			if (sshConnection.isAuthenticationComplete()) {
				try {
					// Opens a SOCKS forwarder on local port 1080; ForwarderThread is pointed at
					// this port below.
					portForwarder = sshConnection.createDynamicPortForwarder(1080);
					appendLog(StringPool.get(-90324815474846L));
					connected = true;
				} catch (Exception ex) {
					appendLog(StringPool.get(-90406419853470L) + ex.getMessage());
					Log.e(StringPool.get(-90432189657246L), StringPool.get(-90475139330206L), ex);
				}
			}
		} catch (Exception ex) {
			appendLog(ex.getMessage());
		}
		// Closing on failure lets the next retry open a fresh Connection.
		if (!connected && sshConnection != null) sshConnection.close();
		if (!connected) throw new Exception();
		appendLog(StringPool.get(-89195239075998L));
		showNotification(R.string.notification_connected);
		vpnEstablished = true;
		settings = AppConfig.getInstance(SSHVPNService.this);

		final String dns1 = StringPool.get(-89238188748958L);
		final String dns2 = StringPool.get(-89272548487326L);
		// Local port for DNS traffic. It goes to PacketThread and, when DNS forwarding is on, into
		// the forwarder's DNS address string.
		int localSocketPort = PortUtils.pickPort(8091, 10);

		// VPN_ADDRESS
		VpnAddress vpnAddr = new VpnAddress(2);
		String address = vpnAddr.address;
		int prefixLength = vpnAddr.getPrefixLength();
		String gateway = vpnAddr.getGateway();

		// START VPN
		Locale.setDefault(new Locale(StringPool.get(-89306908225694L)));
		VpnService.Builder builder = new VpnService.Builder();
		builder.setSession(getString(R.string.app));
		builder.addAddress(address, prefixLength);
		builder.setMtu(1500);
		builder.setConfigureIntent(createConfigIntent());
		final RouteTable routes = new RouteTable();

		// A prefix length of 0 covers every address, and the route is marked as included.
		routes.addRoute(new Cidr(StringPool.get(-89319793127582L), 0), true);

		try {
			// Excludes the server's own address as a /32 so the SSH socket is not routed back into
			// the tunnel. If resolution throws, that exclusion is skipped.
			String serverIp = InetAddress.getByName(settings.getServerHost()).getHostAddress();
			if (serverIp != null) {
				routes.addRoute(new Cidr(serverIp, 32), false);
			}
		}catch (Exception ex){

		}
		if(settings.getTunnelType() == 4){

			routes.addRoute(new Cidr(settings.getRemoteHost(), 32), false);
			// When the remote host equals a pooled value, both DNS servers are also excluded and a
			// pooled preference key is stored as false.
			if(settings.getRemoteHost().equals(StringPool.get(-89354152865950L))){

				routes.addRoute(new Cidr(dns1, 32), false);
				routes.addRoute(new Cidr(dns2, 32), false);
				SecurePreference.Editor prefsEditor = settings.editor;
				prefsEditor.putBoolean(StringPool.get(-98034281771166L), false);
				prefsEditor.apply();
			}
		}
		// DNS servers are set on the interface, and their /32 routes are included only when
		// forwarding is on and the remote host differs from that same pooled value.
		if (settings.isDnsForwardingEnabled() && !settings.getRemoteHost().equals(StringPool.get(-89388512604318L))) {
			appendLog(StringPool.get(-89422872342686L));
			builder.addDnsServer(dns1);
			builder.addDnsServer(dns2);
			routes.addRoute(new Cidr(dns1, 32), true);
			routes.addRoute(new Cidr(dns2, 32), true);
		} else {
			appendLog(StringPool.get(-89508771688606L));
		}

		try {
			RouteTable.Route defaultRoute = new RouteTable.Route(new Cidr(StringPool.get(-89598966001822L), 3), true);
			// Each included route that defaultRoute reports as contained is skipped. The rest are
			// added to the builder. A failure here is only logged, and establish still runs.
			for (RouteTable.Route route : routes.getPositiveRoutes()) {
				if (!defaultRoute.contains(route)) {
					builder.addRoute(route.getAddress(), route.prefixLength);
				}
			}
		} catch (Exception ex) {
			appendLog(StringPool.get(-89641915674782L) + ex.getMessage());
		}

		tunInterface = builder.establish();

		// Built on every attempt, but started only when DNS forwarding is enabled.
		packetThread = new PacketThread(SSHVPNService.this, new String[]{dns1, dns2}, address, localSocketPort);
		packetThread.callback = new DnsThreadCallback(SSHVPNService.this);
		if (settings.isDnsForwardingEnabled()) {
			packetThread.start();
		}

		// Feeds the tun descriptor, gateway, the SOCKS port 1080 and port 7300 to the forwarder.
		// When DNS forwarding is on, it also passes the VPN address joined with localSocketPort.
		forwarderThread = new ForwarderThread(SSHVPNService.this, tunInterface, gateway ,
				StringPool.get(-90256095998110L),
				StringPool.get(-90161606717598L) + Integer.toString(1080),
				StringPool.get(-90208851357854L) + Integer.toString(7300),
				settings.isDnsForwardingEnabled() ? new StringBuilder(address).append(StringPool.get(-90316225540254L)).append(localSocketPort).toString() : null);
		forwarderThread.callback = new Tun2SocksCallback(SSHVPNService.this);
		forwarderThread.start();

		List<String> excludedList = new ArrayList<>();
		List<String> includedList = new ArrayList<>();
		for (RouteTable.Route route : routes.getRoutes(false)) {
			excludedList.add(String.format(
					StringPool.get(-89736404955294L), route.getAddress(), String.valueOf(route.prefixLength)));
		}
		for (RouteTable.Route route : routes.getRoutes(true)) {
			includedList.add(String.format(
					StringPool.get(-89762174759070L), route.getAddress(), String.valueOf(route.prefixLength)));
		}
		// Only the included routes are joined and written to the log.
		String includedRoutes = TextUtils.join(StringPool.get(-89869548941470L), includedList.toArray(new String[includedList.size()]));

		appendLog(String.format(StringPool.get(-89787944562846L), includedRoutes));
		appendLog(StringPool.get(-89882433843358L));
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		Locale.setDefault(new Locale(StringPool.get(-90685592727710L)));
		// Handler(this) binds to the thread running onCreate, so handleMessage runs there. It must
		// exist before showNotification, which, unlike appendLog, does not check for null.
		messageHandler = new Handler(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public final void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent is ignored. Otherwise the action picks start, stop or reconnect.
		if (intent == null) return;
		String action = intent.getAction();
		if (action.equals(StringPool.get(-90823031681182L))) {

			settings = new AppConfig(this);

			// Sends socket protection from VpnBridge to VpnService.protect, which keeps those
			// sockets out of the VPN.
			VpnBridge.socketProtector = new VpnBridge.SocketProtector() {
				@Override
				public final boolean protect(Socket socket) {
					return SSHVPNService.this.protect(socket);
				}
			};

			// A partial wake lock keeps the CPU running with the screen off. It is released by
			// stopTunnel and by connectionLost.
			wakeLock = ((PowerManager)
					getSystemService(StringPool.get(-90981945471134L))).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					StringPool.get(-91007715274910L));
			appendLog(StringPool.get(-91063549849758L));
			wakeLock.acquire();
			appendLog(StringPool.get(-91136564293790L));

			// Tunnel type 4 needs a free local port for LocalProxyData plus the keep-alive and
			// monitor threads, all started before connecting.
			if(settings.getTunnelType() == 4){
				sshPort = PortUtils.pickPort(2222, 9);
				keepAliveThread = new KeepAliveThread(SSHVPNService.this);
				keepAliveThread.start();
				monitorThread = new MonitorThread(SSHVPNService.this);
				monitorThread.start();
			}

			workerThread = new Thread(new ConnectTask(SSHVPNService.this));
			workerThread.start();

		}else
		if(action.equals(StringPool.get(-90900341092510L))){
			stopTunnel();
		}else
		if(action.equals(StringPool.get(-90938995798174L))) {
			// connectWithRetry blocks, so reconnect runs it on its own thread.
			new Thread(new Runnable() {
				@Override
				public final void run() {
					connectWithRetry();
				}
			}).start();
		}
	}

	@Override
	public final IBinder onBind(Intent intent) {

		// Each bind returns a new LocalBinder; getService hands clients this service instance.
		return new LocalBinder();

	}

	/**
	 * Only the caller that claims connectInProgress under the lock proceeds, and callers arriving
	 * during a stop or reconnect return at once. It clears old interfaces and connections, then
	 * calls establishTunnel with a 100 ms pause between failures.
	 */
	public final void connectWithRetry() {

		synchronized (this) {
			if (stopRequested) return;
			if (reconnecting) return;
			if (connectInProgress) return;
			connectInProgress = true;
		}

		// closeResources only starts a background thread and returns at once.
		closeResources();
		closeConnections();

		while(!stopRequested && !vpnEstablished)   {
			reconnecting = true;
			appendLog(StringPool.get(-88881706463390L));
			showNotification(R.string.reconnecting);
			try{
				establishTunnel();
				reconnecting = false;
				connectInProgress = false;
				return;
			} catch(Exception ex){
				vpnEstablished = false;

				appendLog(StringPool.get(-88946130972830L));
				reconnecting = false;

				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					connectInProgress = false;
					return;
				}
			}
		}

		connectInProgress = false;
	}

	/**
	 * Clears every flag and sets stopRequested first, so running loops and later connectionLost
	 * calls stop retrying. It then tears down resources, releases the wake lock, posts not
	 * connected, which drops the foreground state, and stops the service.
	 */
	public final void stopTunnel() {
		vpnEstablished = false;
		connectInProgress = false;
		reconnecting = false;
		connecting = false;
		stopRequested = true;

		closeResources();

		// The connection close and thread interrupts run on their own thread, so stopTunnel
		// returns without waiting for them.
		Thread closeConnectionsThread = new Thread(new Runnable() {
			@Override
			public final void run() {
				// Handle thread-specific cleanup
				stopRequested = true;
				closeConnections();
				if (keepAliveThread != null) {
					keepAliveThread.interrupt();
				}
				if (packetThread != null) {
					packetThread.interrupt();
				}
				if (monitorThread != null) {
					monitorThread.interrupt();
				}
				if (shutdownLatch != null) {
					shutdownLatch.countDown();
				}
				if (workerThread != null) {
					workerThread.interrupt();
				}
			}
		});
		closeConnectionsThread.start();

		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			appendLog(StringPool.get(-90698477629598L));
		}
		appendLog(StringPool.get(-90771492073630L));
		showNotification(R.string.notification_notconnected);
		stopSelf();
	}

	public final void closeResources() {
		// Interrupts the forwarder, closes the tun descriptor and interrupts the packet thread on
		// a new thread. Each field is read once into a local, so a concurrent reassignment does
		// not swap objects mid-step.
		Thread					wait			= new Thread(
				new Runnable() { public final void run() {
					ForwarderThread			thread			= forwarderThread;
					if (thread != null) thread.interrupt();

					ParcelFileDescriptor		tun			= tunInterface;
					if (tun != null) {
						try {
							tun.close();
						}
						catch (IOException ex) { ex.printStackTrace(); }
					}
					PacketThread				packet			= packetThread;
					if (packet != null) packet.interrupt();
				}});
		wait.start();
	}

	/**
	 * Tries a password only when the server offers the pooled method name. A rejection posts auth
	 * failed, which handleMessage treats like not connected. Exceptions are only logged.
	 */
	public final void authenticatePassword() {
		try {
			String username = settings.getUsername();
			String password = settings.getPassword();
			if (sshConnection.isAuthMethodAvailable(username, StringPool.get(-88387785224350L))) {
				appendLog(StringPool.get(-88426439930014L));
				showNotification(R.string.authenticating);
				boolean success = sshConnection.authenticateWithPassword(username, password);
				if (!success) showNotification(R.string.notification_auth_failed);
				appendLog(success ? StringPool.get(-88529519145118L) : StringPool.get(-88645483262110L));
			}
		} catch (Exception ex) {
			appendLog(ex.getMessage());
		}
	}

	/**
	 * Closes the SSH connection before the forwarder. Errors closing the forwarder are ignored. It
	 * always posts the not connected status.
	 */
	public final void closeConnections() {
		if (sshConnection != null) {
			sshConnection.close();
		}
		try {
			if (portForwarder != null) {
				portForwarder.close();
			}
		} catch (Exception ignored) {
		}
		showNotification(R.string.notification_notconnected);
	}

	public final PendingIntent createConfigIntent() {

		Intent					intent			= new Intent(this, RenzAIOMain.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		// FLAG_IMMUTABLE is required for PendingIntents from Android 12 on. Earlier versions get
		// no flags.
		int					flag			= Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
				? PendingIntent.FLAG_IMMUTABLE : 0;

		return PendingIntent.getActivity(this, 0, intent, flag);
	}

	/**
	 * Posts message code 1; handleMessage treats that code as a status change.
	 */
	public final void showNotification(int resId) {
		StatusMessage status = new StatusMessage();
		status.resId = resId;
		messageHandler.sendMessage(messageHandler.obtainMessage(1, status));
	}

	/**
	 * Posts message code 0. Messages sent before onCreate are dropped.
	 */
	public final void appendLog(String message) {
		if (messageHandler == null) return;
		LogEntry logEntry = new LogEntry();
		logEntry.message = message;
		messageHandler.sendMessage(messageHandler.obtainMessage(0, logEntry));
	}


	@Override
	public final String[] replyToChallenge(String name, String instruction, int numPrompts, String[] prompt, boolean[] echo) {
		String[] responses = new String[numPrompts];
		for (int i = 0; i < numPrompts; i++) {
			String msg = prompt[i].toLowerCase();
			if (msg.contains(StringPool.get(-91209578737822L))) {
				responses[i] = settings.getPassword();
			}
		}
		return responses;
	}

	@Override
	public final boolean verifyServerHostKey(String hostname, int port, String serverHostKeyAlgorithm, byte[] serverHostKey) {
		try {
			String hexFingerprint = KnownHosts.createHexFingerprint(serverHostKeyAlgorithm, serverHostKey);
			appendLog(StringPool.get(-91325542854814L) + hexFingerprint);
			return true;
		} catch (Exception e) {
			appendLog(StringPool.get(-91420032135326L) + e.getMessage());
			return false;
		}
	}
	@Override
	public final boolean handleMessage(Message msg) {
		SharedPreferences.Editor editor = preferences.edit();
		switch (msg.what) {
			// Log message
			case 0:
				LogEntry logEntry = (LogEntry) msg.obj;
				Objects.requireNonNull(listener);
				pendingLogs.addLast(logEntry);
				VpnBridge.logger.log(logEntry.message);
				break;
			// Update status
			case 1:
				StatusMessage statusMessage = (StatusMessage) msg.obj;
				int statusResId = statusMessage.resId;
				if (statusResId == R.string.notification_notconnected
						|| statusResId == R.string.notification_auth_failed) {
					stopForeground(true);
				} else {
					notificationManager = (NotificationManager) getSystemService(StringPool.get(-91445801939102L));
					notificationBuilder = null;
					// Android 8.0+ support for notification channels
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						final String channelId = StringPool.get(-91518816383134L);
						final String channelName = StringPool.get(-91535996252318L);
						final int importance = NotificationManager.IMPORTANCE_LOW;

						NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
						channel.setShowBadge(true);
						notificationManager.createNotificationChannel(channel);
						notificationBuilder = new Notification.Builder(this, StringPool.get(-91501636513950L));
					} else {
						notificationBuilder = new Notification.Builder(this);
					}
					notificationBuilder.setContentTitle(getString(R.string.app));
					notificationBuilder.setContentText(getString(statusResId));
					notificationBuilder.setSmallIcon(R.drawable.ic_app_icon);
					notificationBuilder.setOnlyAlertOnce(true);
					notificationBuilder.setOngoing(true);
					notificationBuilder.setWhen(new Date().getTime());
					notificationBuilder.setContentIntent(createConfigIntent());

					Notification notification = notificationBuilder.getNotification();

					// notify and startForeground use the same id 1, so each status replaces the
					// earlier notification.
					notificationManager.notify(1, notification);
					startForeground(1, notification);
				}

				lastStatusResId = statusResId;
				// Entering reconnecting empties both the local and the bridge log buffers before a
				// new attempt.
				if (lastStatusResId == R.string.reconnecting) {
					pendingLogs.clear();
					VpnBridge.logger.entries.clear();
				}
				listener.onStatusChanged(statusResId);
				break;
		}
		editor.commit();
		return true;
	}

	/**
	 * Carries the string resource id of a status from showNotification to handleMessage.
	 */
	public final class StatusMessage {
		public int resId;
	}

	public final class LocalBinder extends Binder {
		public final SSHVPNService getService() {
			return SSHVPNService.this;
		}
	}

	/**
	 * Receives each status resource id after handleMessage has updated the notification.
	 */
	public interface LogListener {
		void onStatusChanged(int resId);
	}

}
