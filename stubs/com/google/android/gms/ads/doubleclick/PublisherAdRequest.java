/*
 * Stand-in for the Google Ad Manager (DFP) ad request.
 */
package com.google.android.gms.ads.doubleclick;

import java.util.HashMap;
import java.util.Map;

public final class PublisherAdRequest {

	/** Error code of a request that found no ad. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private final Map<String, String> customTargeting;

	private PublisherAdRequest(Map<String, String> customTargeting) {
		this.customTargeting = customTargeting;
	}

	public static final class Builder {
		private final Map<String, String> customTargeting = new HashMap<>();

		public Builder addCustomTargeting(String key, String value) {
			customTargeting.put(key, value);
			return this;
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest(new HashMap<>(customTargeting));
		}
	}
}
