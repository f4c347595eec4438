/*
 * Fills a LocaleConfiguration with fixed advertisement identifiers for the "es" locale.
 */
package com.telsavel.android.viamichelinmobile.util;

public class SpainConfig extends LocaleConfiguration{

	public SpainConfig() {
		
		setLocale("es");
		setSiteId(28602);
        setInterPageId("190280");
        setInterFormatId(9769);

        setBannerPageId("336688");
        setBannerFormatId(9768);
	}
}
