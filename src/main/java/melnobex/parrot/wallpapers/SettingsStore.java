package melnobex.parrot.wallpapers;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's stored settings. */
public final class SettingsStore {
	/** The photo index the gallery starts at; 0, the first photo, until one is stored. */
	public static int getInitialIndex(Context context) {
		// Reads the key initial_index from the default shared preferences.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("initial_index", 0);
	}
}
