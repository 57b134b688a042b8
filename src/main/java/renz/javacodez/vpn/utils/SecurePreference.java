/*
 * Stores settings in a private preferences file named after the package plus "_secure". Each value
 * is encrypted with AES-GCM under a 128-bit key cut from the SHA-256 of the package name. Writes
 * go through the inner Editor, which picks a fresh 12-byte IV per value and stores the IV followed
 * by ciphertext and tag as one Base64 string. Reads split that string back at byte 12. Ints and
 * booleans are kept as their decimal or "true"/"false" text.
 */
package renz.javacodez.vpn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Settings kept in the app's private SharedPreferences, each value AES-encrypted and Base64-encoded. */
public class SecurePreference {
	public final SharedPreferences preferences;
	public final SecretKeySpec key;

	public SecurePreference(Context context) {
		preferences = context.getSharedPreferences(context.getPackageName() + "_secure", Context.MODE_PRIVATE);
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
			// Takes the first 16 of the digest's 32 bytes, giving an AES-128 key.
			key = new SecretKeySpec(digest, 0, 16, "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public final String getString(String name, String defaultValue) {
		String stored = preferences.getString(name, null);
		if (stored == null) return defaultValue;
		try {
			byte[] data = Base64.decode(stored, Base64.NO_WRAP);
			// Bytes 0 to 11 are the IV and the rest is ciphertext plus the 16-byte GCM tag. An
			// altered value, or one written under another key, makes doFinal throw, and that
			// surfaces as IllegalStateException.
			return new String(cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, 12)).doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public final int getInt(String name, int defaultValue) {
		// A missing key yields the default as text, which parses back; a stored non-numeric value
		// throws NumberFormatException.
		return Integer.parseInt(getString(name, String.valueOf(defaultValue)));
	}

	public final boolean getBoolean(String name, boolean defaultValue) {
		// parseBoolean gives false for anything but "true" in any letter case.
		return Boolean.parseBoolean(getString(name, String.valueOf(defaultValue)));
	}

	public final Editor edit() {
		return new Editor(preferences.edit());
	}

	public final Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// 128 is the GCM tag length in bits.
		cipher.init(mode, key, new GCMParameterSpec(128, iv));
		return cipher;
	}

	public final class Editor {
		public final SharedPreferences.Editor editor;

		Editor(SharedPreferences.Editor editor) {
			this.editor = editor;
		}

		public final Editor putString(String name, String value) {
			try {
				byte[] iv = new byte[12];
				new SecureRandom().nextBytes(iv);
				byte[] data = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(value.getBytes(StandardCharsets.UTF_8));
				// The stored layout is a 12-byte IV, then ciphertext with tag. For example, a
				// 7-byte value gives 12+7+16 = 35 bytes, which is 48 Base64 characters.
				byte[] stored = Arrays.copyOf(iv, 12 + data.length);
				System.arraycopy(data, 0, stored, 12, data.length);
				editor.putString(name, Base64.encodeToString(stored, Base64.NO_WRAP));
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		public final Editor putInt(String name, int value) {
			return putString(name, String.valueOf(value));
		}

		public final Editor putBoolean(String name, boolean value) {
			return putString(name, String.valueOf(value));
		}

		/**
		 * Nothing reaches the preferences until apply is called, and apply writes asynchronously.
		 */
		public final void apply() {
			editor.apply();
		}
	}
}
