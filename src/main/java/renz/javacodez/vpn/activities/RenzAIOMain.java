/*
 * Builds a screen of two buttons and two text views in code, binds to SSHVPNService at creation
 * and becomes the service's listener once the binding connects. Connect asks the platform for VPN
 * consent and, once it is granted, starts the service with one action string; Disconnect starts it
 * with another. Each status change from the service rewrites the status text and redraws the whole
 * shared log.
 */
package renz.javacodez.vpn.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.renz.vpn.fifasocialvpn.R;

import renz.javacodez.vpn.service.SSHVPNService;

import unnamed.StringPool;
import unnamed.VpnBridge;

/** The launcher: Connect and Disconnect buttons, the service's status and its log lines. */
public class RenzAIOMain extends Activity implements SSHVPNService.LogListener, ServiceConnection {
	public TextView statusView;
	public TextView logView;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button connect = new Button(this);
		connect.setText(R.string.connect);
		connect.setOnClickListener(view -> {
			// VpnService.prepare returns null when consent is already held, so the result path
			// runs at once with RESULT_OK; otherwise the system dialog's answer arrives later in
			// onActivityResult.
			Intent consent = VpnService.prepare(this);
			if (consent == null) onActivityResult(0, RESULT_OK, null);
			else startActivityForResult(consent, 0);
		});
		Button disconnect = new Button(this);
		disconnect.setText(R.string.disconnect);
		disconnect.setOnClickListener(view -> startService(StringPool.get(-90900341092510L)));
		statusView = new TextView(this);
		logView = new TextView(this);
		layout.addView(connect);
		layout.addView(disconnect);
		layout.addView(statusView);
		layout.addView(logView);
		setContentView(layout);
		// BIND_AUTO_CREATE creates the service if it is not running; the matching unbind happens
		// in onDestroy.
		bindService(new Intent(this, SSHVPNService.class), this, BIND_AUTO_CREATE);
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) startService(StringPool.get(-90823031681182L));
	}

	public final void startService(String action) {
		startService(new Intent(this, SSHVPNService.class).setAction(action));
	}

	@Override
	protected final void onDestroy() {
		unbindService(this);
		super.onDestroy();
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		SSHVPNService service = ((SSHVPNService.LocalBinder) binder).getService();
		service.listener = this;
		// Shows the service's last status right away, so the screen need not wait for the next
		// change.
		onStatusChanged(service.lastStatusResId);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public final void onStatusChanged(int resId) {
		statusView.setText(resId);
		// The log view is rebuilt from every entry of the shared logger, one per line, on each
		// status change.
		logView.setText(TextUtils.join("\n", VpnBridge.logger.entries));
	}
}
