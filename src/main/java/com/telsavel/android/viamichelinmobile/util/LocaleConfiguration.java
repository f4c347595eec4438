/*
 * Mutable holder for one locale's advertisement settings. DeutschConfig, ItalianConfig and
 * SpainConfig set every field in their constructors, and LocaleConfigurator reads the fields back
 * to register the locale with the advertisement provider. Fields that are never set stay null or
 * zero.
 */
package com.telsavel.android.viamichelinmobile.util;

public class LocaleConfiguration {

    private String locale;
    private int siteId;
    /**
     * Page ids are held as strings while the site and format ids are ints, matching the types the
     * registration call takes.
     */
    private String interPageId;
    private int interFormatId;

    private String bannerPageId;
    private int bannerFormatId;

    public String getLocale() {
		return locale;
	}

    public void setLocale(String locale) {
		this.locale = locale;
	}

	public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getInterPageId() {
        return interPageId;
    }

    public void setInterPageId(String interPageId) {
        this.interPageId = interPageId;
    }

    public int getInterFormatId() {
        return interFormatId;
    }

    public void setInterFormatId(int interFormatId) {
        this.interFormatId = interFormatId;
    }

    public String getBannerPageId() {
        return bannerPageId;
    }

    public void setBannerPageId(String bannerPageId) {
        this.bannerPageId = bannerPageId;
    }

    public int getBannerFormatId() {
        return bannerFormatId;
    }

    public void setBannerFormatId(int bannerFormatId) {
        this.bannerFormatId = bannerFormatId;
    }

}
