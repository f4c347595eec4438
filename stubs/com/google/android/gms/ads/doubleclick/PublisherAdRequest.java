package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for the Google Ad Manager (DFP) ad request.
 */
public final class PublisherAdRequest {

	/** Error code of a request that found no ad. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private PublisherAdRequest() {
	}

	public static final class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
