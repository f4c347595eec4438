package com.callatec.proxy.lib;

/**
 * The proxy that applies to a URI: its host and port, both null for a direct connection.
 */
public class ProxyConfiguration {

	private final String proxyHost;

	private final Integer proxyPort;

	public ProxyConfiguration(String proxyHost, Integer proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public Integer getProxyPort() {
		return proxyPort;
	}
}
