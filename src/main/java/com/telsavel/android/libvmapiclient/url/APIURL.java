package com.telsavel.android.libvmapiclient.url;

/**
 * Hosts of the Telsavel servers. The application sets them at start-up from its resources; the front
 * requests read defaultUrlBase on every call.
 */
public class APIURL {

	/** Host (and optional port) of the front server, without scheme. */
	public static String defaultUrlBase;

	/** Host of the mobile static server, without scheme. */
	public static String mobileStaticUrlBase;
}
