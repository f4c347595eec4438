package com.sylario.adinapps.model.data;

/**
 * One part of an advert (a &lt;creative-part&gt; of the ad server's answer): its name and type, the URL
 * of its content or its text, where a click and a display lead, its size and position, and how it is
 * shown.
 */
public class CreativePart {

	private String name;
	private String type;
	private String url;
	private String clickUrl;
	private String trackingURL;
	private String text;
	private int width;
	private int height;
	private int x;
	private int y;
	private boolean scaleToFit;
	private boolean animatedGif;
	private int animationDuration;
	private int takeOverMoveOrientation;
	private boolean transparenceWebView;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getTrackingURL() {
		return trackingURL;
	}

	public void setTrackingURL(String trackingURL) {
		this.trackingURL = trackingURL;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public boolean isScaleToFit() {
		return scaleToFit;
	}

	public void setScaleToFit(boolean scaleToFit) {
		this.scaleToFit = scaleToFit;
	}

	public boolean isAnimatedGif() {
		return animatedGif;
	}

	public void setAnimatedGif(boolean animatedGif) {
		this.animatedGif = animatedGif;
	}

	public void setAnimationDuration(int animationDuration) {
		this.animationDuration = animationDuration;
	}

	public int getTakeOverMoveOrientation() {
		return takeOverMoveOrientation;
	}

	public void setTakeOverMoveOrientation(int takeOverMoveOrientation) {
		this.takeOverMoveOrientation = takeOverMoveOrientation;
	}

	public boolean getTransparenceWebView() {
		return transparenceWebView;
	}

	public void setTransparenceWebView(boolean transparenceWebView) {
		this.transparenceWebView = transparenceWebView;
	}
}
