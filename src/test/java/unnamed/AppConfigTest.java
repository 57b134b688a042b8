/*
 * Writes settings through one AppConfig and reads them back through another. It checks the values,
 * the default for an unset key, and that the plain text of the host and password never appears in
 * the stored file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
	@Test
	public void settingsReadBackAndAreStoredEncrypted() {
		Context context = RuntimeEnvironment.getApplication();
		new AppConfig(context).editor.putString("serverHost", "ssh.example.org").putInt("serverPort", 2022)
				.putString("password", "hunter2").putBoolean(StringPool.get(-98034281771166L), true).apply();
		AppConfig config = AppConfig.getInstance(context);
		assertEquals("ssh.example.org", config.getServerHost());
		assertEquals(2022, config.getServerPort());
		assertEquals("hunter2", config.getPassword());
		assertEquals("", config.getUsername());
		assertTrue(config.isDnsForwardingEnabled());
		// Opens the same file name that SecurePreference uses, so stored holds only the Base64
		// values.
		String stored = context.getSharedPreferences(context.getPackageName() + "_secure", Context.MODE_PRIVATE).getAll().toString();
		for (String plain : new String[] {"ssh.example.org", "hunter2"}) assertFalse(stored.contains(plain));

		// Reuses the first config's editor after its earlier apply, then checks that a fresh
		// AppConfig reads false.
		config.editor.putBoolean(StringPool.get(-98034281771166L), false);
		config.editor.apply();
		assertFalse(new AppConfig(context).isDnsForwardingEnabled());
	}
}
