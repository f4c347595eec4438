/*
 * Fills a LocaleConfiguration with fixed advertisement identifiers for the "it" locale.
 */
package com.telsavel.android.viamichelinmobile.util;

public class ItalianConfig extends LocaleConfiguration {

	public ItalianConfig() {
		
		setLocale("it");
		setSiteId(28615);
        setInterPageId("190316");
        setInterFormatId(9769);

        setBannerPageId("336682");
        setBannerFormatId(9768);
	}
}
