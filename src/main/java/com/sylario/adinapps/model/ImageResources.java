package com.sylario.adinapps.model;

/**
 * Names and identifiers of the image resources used by the SDK.
 */
public interface ImageResources {
	public static final String WAITING_SPINNER = "spinner_white";
	public static int WAITING_SPINNER_ID = 0x65;

	public static final String SQUARE_CLOSE_BUTTON = "close";
	public static int SQUARE_CLOSE_BUTTON_ID = 0x64;

	public static final String SQUARE_MUTE_ON_BUTTON = "soundoff";
	public static int SQUARE_MUTE_ON_BUTTON_ID = 0x66;

	public static final String SQUARE_MUTE_OFF_BUTTON = "soundon";
	public static int SQUARE_MUTE_OFF_BUTTON_ID = 0x67;
}
