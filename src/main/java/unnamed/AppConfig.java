/*
 * Reads tunnel settings by key from a SecurePreference, giving empty strings, zero or false when a
 * key is absent. Each instance opens its own preference and editor, and getInstance builds a new
 * instance on every call.
 */
package unnamed;

import android.content.Context;

import renz.javacodez.vpn.utils.SecurePreference;

/** The tunnel settings, kept in SecurePreference. */
public class AppConfig {
	/**
	 * Static, so each new AppConfig overwrites it with the stored proxyPort, or with 0.
	 */
	public static int proxyPort;
	public final SecurePreference preference;
	public SecurePreference.Editor editor;

	public AppConfig(Context context) {
		preference = new SecurePreference(context);
		// Callers write through this editor and must call apply for the changes to persist.
		editor = preference.edit();
		proxyPort = preference.getInt("proxyPort", 0);
	}

	public static AppConfig getInstance(Context context) {
		return new AppConfig(context);
	}

	public final String getServerHost() {
		return preference.getString("serverHost", "");
	}

	public final int getServerPort() {
		return preference.getInt("serverPort", 0);
	}

	public final int getConnectionMode() {
		return preference.getInt("connectionMode", 0);
	}

	public final int getAlternatePort() {
		return preference.getInt("alternatePort", 0);
	}

	public final boolean isProxyEnabled() {
		return preference.getBoolean("proxyEnabled", false);
	}

	public final String getProxyHost() {
		return preference.getString("proxyHost", "");
	}

	public final int getTunnelType() {
		return preference.getInt("tunnelType", 0);
	}

	public final String getRemoteHost() {
		return preference.getString("remoteHost", "");
	}

	public final boolean isDnsForwardingEnabled() {
		// Unlike the other getters, the key here comes from StringPool, so writers must use the
		// same id to reach it.
		return preference.getBoolean(StringPool.get(-98034281771166L), false);
	}

	public final String getUsername() {
		return preference.getString("username", "");
	}

	public final String getPassword() {
		return preference.getString("password", "");
	}
}
