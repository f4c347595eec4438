/*
 * Setters that let a caller change an advertising display at runtime, covering its alignments,
 * background colours, fonts, mention text, header height and whether its primary and expanded
 * images resize.
 */
package com.sylario.adinapps.ui;

import com.sylario.adinapps.model.data.Font;

/**
 * Control dynamically the layout of the display
 * 
 *
 */
public interface CustomizeAdvertising {

	public abstract void setPrimaryAlignment(int alignment);

	public abstract void setExpandedAlignment(int alignment);

	/**
	 * The colour is passed as an int handle.
	 */
	public abstract void setExpandedBackgroundColor(int handle);

	public abstract void setPrimaryBackgroundColor(int handle);

	public abstract void setTextBackground(int handle);

	public abstract void setMentionFont(Font font);

	public abstract void setAltTextFont(Font font);

	public abstract void setMentionText(String text);

	public abstract void setHeaderHeight(int height);

	public abstract void setPrimaryImageResizable(boolean isResizable);

	public abstract void setExpandedImageResizable(boolean isResizable);

}
