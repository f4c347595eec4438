package com.sylario.adinapps.model;

import com.sylario.adinapps.model.data.Settings;
import com.sylario.adinapps.model.parsing.SettingsParser;
import com.sylario.adinapps.utils.FileUtils;

import java.util.Calendar;

/**
 * Manages Settings internally
 */
public final class SettingsManager {

	/**
	 * File that will keep the cached settings
	 */
	private final static String SETTINGS_FILENAME = "settings.xml";

	private Settings settings;

	private static SettingsManager instance;

	private SettingsManager() {
		super();
	}

	public static SettingsManager getInstance() {
		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}
	
	/**
	 * Initialize from persistent storage
	 * @param applicationId
	 * @param applicationVersion
	 * @param orangeCountry
	 */
	protected void init(final String applicationId, final String applicationVersion, final String orangeCountry) {
		try {
			settings = null;
			byte[] settingsByte = FileUtils.readBytesFromFile(SETTINGS_FILENAME);
			if (settingsByte == null) return;
			
			SettingsParser parser = new SettingsParser();
			parser.parse(settingsByte);
			settings = parser.getSettings();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Invalidate settings if old or bad
		if (!cachedSettingsAreValid(applicationId, applicationVersion, orangeCountry)) {
			setSettings(null);
		}
	}
	
	/**
	 * Update the current settings
	 * @param settings
	 */
	protected void setSettings(final Settings settings) {
		synchronized (this) {
			this.settings = settings;
		}
		FileUtils.deleteFile(SETTINGS_FILENAME);
		if (settings != null) {
			try {
				FileUtils.writeBytesToFile(SETTINGS_FILENAME, settings.getByteContent());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Return the current settings
	 */
	public Settings getCurrentSettings() {
		synchronized (this) {
			return settings;
		}
	}

	/**
	 * Check if update is needed
	 * @return true if update is needed
	 */
	public boolean needUpdate() {
		boolean result = true;
		final Settings current = getCurrentSettings();
		if (current != null){
			Calendar now = Calendar.getInstance();
			result = now.after(current.getValidUntil());
		}
		return result;
	}

	/**
	 * Check if the current settings are valid
	 * @param applicationId
	 * @param applicationVersion
	 * @param orangeCountry
	 */
	private boolean cachedSettingsAreValid(final String applicationId, final String applicationVersion, final String orangeCountry) {
		return (settings != null && applicationId.equalsIgnoreCase(settings.getApplicationId())
		&& applicationVersion.equalsIgnoreCase(settings.getApplicationVersion())
		&& orangeCountry.equalsIgnoreCase(settings.getOrangeCountry()));
	}

}
