/*
 * Loads a localized HTML asset into a WebView and parses a URL's query string into a map from each
 * key to its list of values. The asset folder is chosen from the device's default language, with
 * English as the fallback. Both public methods log failures and report them through VmLogKt rather
 * than throwing.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.content.Context;
import android.webkit.WebView;

import com.telsavel.android.common.VmLogKt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class URLUtils {
	
	private final static String TAG = URLUtils.class.getName();

	public static void displayHtmlContentInWebView(final Context pContext, final String pHtmlFileName, final WebView pWebView) {

		try {
			String aHtmlFileName = loadLocalHtmlFilePath(pHtmlFileName);
			// The asset root is the base URL, so relative links and images inside the HTML resolve
			// against the assets. Any failure, such as a missing asset, is logged and the WebView
			// is left unchanged.
			pWebView.loadDataWithBaseURL("file:///android_asset/", StringUtils.convertStreamToString(pContext.getAssets().open(aHtmlFileName)), "text/html", "utf-8", null);
		} catch (Exception e) {
            VmLogKt.logErrorAndReportToCrashlytics(TAG, "displayHtmlContentInWebView", e);
		}
	}
	
	private static String loadLocalHtmlFilePath(final String pHtmlFileName) {
		// English is the default. Only de, en, fr, it and es pick their own folder: "fr" with
		// "help.html" gives "static_content/fr/help.html", while "nl" stays on the English path.
		String aUrl = "static_content/en/" + pHtmlFileName;
		String aLang = Locale.getDefault().getLanguage();
		
		if (aLang!=null && aLang.trim().length()>=1) {
			if (aLang.equals("de")) {
				aUrl = "static_content/de/" + pHtmlFileName;
			} else if (aLang.equals("en")) {
				aUrl = "static_content/en/" + pHtmlFileName;
			}else if (aLang.equals("fr")) {
				aUrl = "static_content/fr/" + pHtmlFileName;
			} else if (aLang.equals("it")) {
				aUrl = "static_content/it/" + pHtmlFileName;
			} else if (aLang.equals("es")) {
				aUrl = "static_content/es/" + pHtmlFileName;
			}
		}
		
		return aUrl;
	}

    public static Map<String, List<String>> getQueryParams(String longQuery) {
        Map<String, List<String>> params = new HashMap<>();
        try {
            // Only the text between the first and second "?" is parsed, and anything after "#" is
            // dropped. For "a?x=1&x=2&y#top" the result is x→["1","2"] and y→[""]. Splitting on
            // "=" without a limit keeps only the first value part, so "k=a=b" gives k→["a"].
            String[] urlParts = longQuery.split("\\?");
            if (urlParts.length > 1) {
                String query = urlParts[1].split("#", 2)[0];
                for (String param : query.split("&")) {
                    String[] pair = param.split("=");
                    String key = URLDecoder.decode(pair[0], "UTF-8");
                    String value = "";
                    if (pair.length > 1) {
                        value = URLDecoder.decode(pair[1], "UTF-8");
                    }

                    List<String> values = params.get(key);
                    if (values == null) {
                        values = new ArrayList<>();
                        params.put(key, values);
                    }
                    values.add(value);
                }
            }

        } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
            VmLogKt.logErrorAndReportToCrashlytics(TAG, "Error when decoding URL", ex);
        }
        return params;
    }
}
