package com.melverex.streetball;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides functionality to load and save preferences to the APK's storage area.
 */
public class PreferenceManager {

	// Logging stuff
	final String LOG_TAG = "CR_LITE_PM";
	/**
	 * All keys share this one private file whatever their type. Saving a name with a new type
	 * replaces the old value.
	 */
	final String PREFS_NAME = "StreetballPrefs";

	// Important Android classes
	Context	m_ctx;
	
	/**
	 * Constructor
	 * @param ctx Application context.
	 */
	public PreferenceManager(Context ctx)
	{
		m_ctx = ctx;
	}

	/**
	 * Writes a boolean value to preferences.
	 * @param name The name of the value.
	 * @param value The value to store.
	 * @return The stored value.
	 */
	public boolean SavePreferenceBoolean(String name, boolean value)
	{
		SharedPreferences settings = m_ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(name, value);
		// commit writes synchronously on the calling thread. Its success result is ignored, so the
		// caller gets its input back either way.
		editor.commit();
		return value;
	}

	/**
	 * Writes a float value to preferences.
	 * @param name The name of the value.
	 * @param value The value to store.
	 * @return The stored value.
	 */
	public float SavePreferenceFloat(String name, float value)
	{
		SharedPreferences settings = m_ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(name, value);
		editor.commit();
		return value;
	}

	/**
	 * Writes an int value to preferences.
	 * @param name The name of the value.
	 * @param value The value to store.
	 * @return The stored value.
	 */
	public int SavePreferenceInt(String name, int value)
	{
		SharedPreferences settings = m_ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(name, value);
		editor.commit();
		return value;
	}

	/**
	 * Writes a string value to preferences.
	 * @param name The name of the value.
	 * @param value The string to store.
	 * @return The length of the stored string.
	 */
	public int SavePreferenceString(String name, String value)
	{
		SharedPreferences settings = m_ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(name, value);
		editor.commit();
		// Throws NullPointerException when value is null.
		return value.length();
	}
	
	/**
	 * Loads a boolean value from preferences.
	 * @param name The name of the value.
	 * @param defaultValue The default value, in case nothing was found.
	 * @return The value read from preferences. Returns the default if nothing was
	 * stored for the given name.
	 */
	public boolean LoadPreferenceBoolean(String name, boolean defaultValue)
	{
		SharedPreferences settings = m_ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Throws ClassCastException if the name was stored with another type. The same applies to
		// the other loaders.
		boolean value = settings.getBoolean(name, defaultValue);
		return value;
	}

	/**
	 * Loads a float value from preferences.
	 * @param name The name of the value.
	 * @param defaultValue The default value, in case nothing was found.
	 * @return The value read from preferences. Returns the default if nothing was
	 * stored for the given name.
	 */
	public float LoadPreferenceFloat(String name, float defaultValue)
	{
		SharedPreferences settings = m_ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		float value = settings.getFloat(name, defaultValue);
		return value;
	}

	/**
	 * Loads a int value from preferences.
	 * @param name The name of the value.
	 * @param defaultValue The default value, in case nothing was found.
	 * @return The value read from preferences. Returns the default if nothing was
	 * stored for the given name.
	 */
	public int LoadPreferenceInt(String name, int defaultValue)
	{
		SharedPreferences settings = m_ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int value = settings.getInt(name, defaultValue);
		return value;
	}

	/**
	 * Loads a string value from preferences.
	 * @param name The name of the value.
	 * @param defaultValue The default value, in case nothing was found.
	 * @return The value read from preferences. Returns the default if nothing was
	 * stored for the given name.
	 */
	public String LoadPreferenceString(String name, String defaultValue)
	{
		SharedPreferences settings = m_ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String value = settings.getString(name, defaultValue);
		return value;
	}

}
