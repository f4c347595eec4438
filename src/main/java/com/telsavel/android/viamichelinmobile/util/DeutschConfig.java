/*
 * Fills a LocaleConfiguration with fixed advertisement identifiers for the "de" locale.
 */
package com.telsavel.android.viamichelinmobile.util;

public class DeutschConfig extends LocaleConfiguration {

	public DeutschConfig() {
		
		setLocale("de");
		setSiteId(31672);
        setInterPageId("218986");
        setInterFormatId(20663);

        setBannerPageId("336685");
        setBannerFormatId(10080);
	}
}
