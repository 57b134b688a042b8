/*
 * Robolectric tests that drive the activity against a real SSHVPNService instance. launch wires
 * bindService to the service's binder. click presses a button, grants consent if asked, and feeds
 * the started intent to onStartCommand by hand, because Robolectric records started services
 * without running them. One test checks Disconnect's status text, log and self-stop; the other
 * checks that a host key is accepted and its fingerprint logged.
 */
package renz.javacodez.vpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.trilead.ssh2.KnownHosts;

import dev.renz.vpn.fifasocialvpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import renz.javacodez.vpn.service.SSHVPNService;

import unnamed.StringPool;
import unnamed.VpnBridge;

@RunWith(RobolectricTestRunner.class)
public class RenzAIOMainTest {
	/** Lets bindService reach the service and launches the activity bound to it. */
	public static RenzAIOMain launch(SSHVPNService service) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), SSHVPNService.class), service.onBind(null));
		RenzAIOMain activity = Robolectric.setupActivity(RenzAIOMain.class);
		// Idling the main looper delivers onServiceConnected to the activity.
		shadowOf(Looper.getMainLooper()).idle();
		// Clears the record so that click later reads only the intent its own button started.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		return activity;
	}

	/** Clicks the n-th button, grants the VPN consent if asked, and hands the service the intent that was started. */
	public static void click(RenzAIOMain activity, SSHVPNService service, int n) {
		// Child 0 of the content frame is the activity's LinearLayout; inside it, index 0 is
		// Connect and index 1 is Disconnect.
		View button = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(n);
		button.performClick();
		ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
		if (consent != null) shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
		service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
		// Runs whatever the service posted to the main thread, such as status updates to the
		// listener.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void disconnectShowsNotConnectedAndStopsTheService() {
		SSHVPNService service = Robolectric.setupService(SSHVPNService.class);
		RenzAIOMain activity = launch(service);
		click(activity, service, 1);
		assertEquals(activity.getString(R.string.notification_notconnected), activity.statusView.getText().toString());
		assertTrue(activity.logView.getText().toString().contains(StringPool.get(-90771492073630L)));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void hostKeyIsAcceptedAndItsFingerprintLogged() throws Exception {
		SSHVPNService service = Robolectric.setupService(SSHVPNService.class);
		launch(service);
		// A minimal ssh-rsa blob in SSH wire form: the length-prefixed type name, then exponent 3
		// and modulus 5, each as a four-byte length followed by its bytes.
		byte[] key = {0, 0, 0, 7, 's', 's', 'h', '-', 'r', 's', 'a', 0, 0, 0, 1, 3, 0, 0, 0, 1, 5};
		assertTrue(service.verifyServerHostKey("ssh.example.org", 22, "ssh-rsa", key));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(VpnBridge.logger.entries.contains(StringPool.get(-91325542854814L) + KnownHosts.createHexFingerprint("ssh-rsa", key)));
	}
}
