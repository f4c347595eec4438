package com.callatec.proxy.lib;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/**
 * Reads the proxy the device uses for a URI. The system's ProxySelector holds the proxy of the current
 * network (the http.proxyHost / http.proxyPort settings).
 */
public class ProxySettings {

	/**
	 * @return the HTTP proxy for the URI, or null when the connection is direct.
	 */
	public static ProxyConfiguration getCurrentProxyConfiguration(Context context, URI uri) {
		ProxySelector selector = ProxySelector.getDefault();
		if (selector == null) {
			return null;
		}
		List<Proxy> proxies = selector.select(uri);
		for (Proxy proxy : proxies) {
			SocketAddress address = proxy.address();
			if (proxy.type() == Proxy.Type.HTTP && address instanceof InetSocketAddress) {
				InetSocketAddress inetAddress = (InetSocketAddress) address;
				return new ProxyConfiguration(inetAddress.getHostString(), inetAddress.getPort());
			}
		}
		return null;
	}
}
