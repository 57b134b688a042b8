/*
 * Writes real server settings taken from -D system properties, then presses Connect and then
 * Disconnect against the service under Robolectric. After each press it prints the status and log
 * to standard output. A step that throws prints the exception and its first frame, then idles the
 * main looper so pending work still runs before the screen is printed.
 */
package renz.javacodez.vpn.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renz.javacodez.vpn.service.SSHVPNService;

import unnamed.AppConfig;

/** Runs the app in its host, Robolectric: mvn test -Dtest=StartApp -Dhost=H -Dport=P -Duser=U -Dpassword=W -Dtype=T */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void run() {
		// Settings are written encrypted through AppConfig's editor; the port defaults to 22 and
		// the tunnel type to 0 when their properties are unset.
		new AppConfig(RuntimeEnvironment.getApplication()).editor.putString("serverHost", System.getProperty("host", ""))
				.putInt("serverPort", Integer.getInteger("port", 22)).putString("username", System.getProperty("user", ""))
				.putString("password", System.getProperty("password", "")).putInt("tunnelType", Integer.getInteger("type", 0)).apply();
		SSHVPNService service = Robolectric.setupService(SSHVPNService.class);
		RenzAIOMain activity = RenzAIOMainTest.launch(service);
		step(activity, service, 0, "Connect");
		step(activity, service, 1, "Disconnect");
	}

	static void step(RenzAIOMain activity, SSHVPNService service, int button, String name) {
		try {
			RenzAIOMainTest.click(activity, service, button);
		} catch (RuntimeException e) {
			System.out.println(name + " threw " + e + "\n\tat " + e.getStackTrace()[0]);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== Screen after " + name + " ==\nstatus: " + activity.statusView.getText() + "\nlog:\n" + activity.logView.getText());
	}
}
