/*
 * Loads the list of app entries from a static HTTP endpoint and turns it into a stream of
 * localized MichelinMobilityApp values for the running device. from builds the Retrofit service
 * and the asset base URL from the context. observe then validates its arguments in observeSafely,
 * flattens the fetched list, drops the calling app itself, and picks the content for the device
 * language and the icon for its density. It also discards incomplete entries, while setup and
 * argument errors are delivered as error Observables instead of being thrown.
 */
package com.garvetor.account.observable;

import android.content.Context;

import com.garvetor.account.model.MichelinMobilityApp;
import com.garvetor.account.model.mobility.Content;
import com.garvetor.account.model.mobility.MichelinMobilityAppRaw;
import com.garvetor.account.service.MichelinMobilityAppsService;
import com.telsavel.android.libmymichelinaccount.utils.ImageHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import retrofit.RestAdapter;

import rx.Observable;
import rx.functions.Func1;

public class MichelinMobilityAppsObservable {
    private static final String DEFAULT_LANGUAGE = "en";

    /**
     * The service and asset prefix are set once in the constructor. The supported language and
     * density sets are filled there too and are not changed afterwards.
     */
    private final MichelinMobilityAppsService service;
    private final String assetsUri;
    private final Collection<String> supportedLanguages;
    private final Collection<String> supportedDensities;

    public MichelinMobilityAppsObservable(MichelinMobilityAppsService service, String assetsUri) {
        this.service = service;
        this.assetsUri = assetsUri;
        this.supportedLanguages = new ArrayList<>(5); // fr, en, de, es, it
        supportedLanguages.add("fr");
        supportedLanguages.add("en");
        supportedLanguages.add("de");
        supportedLanguages.add("es");
        supportedLanguages.add("it");
        this.supportedDensities = new ArrayList<>(4); // ldpi, mdpi, hdpi, xhdpi
        supportedDensities.add("ldpi");
        supportedDensities.add("mdpi");
        supportedDensities.add("hdpi");
        supportedDensities.add("xhdpi");
    }

    public static Observable<MichelinMobilityApp> from(final Context context) {
        Observable<MichelinMobilityApp> michelinMobilityAppObservable;
        try {
            final String url = "https://" + context.getString(com.garvetor.android.R.string.baseUrlMobileStatic);
            final RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(url)
                    .build();
            MichelinMobilityAppsService service = restAdapter.create(MichelinMobilityAppsService.class);
            String uriForAssets = url + "/static/apps/android/";
            // The label comes from the screen density. A label outside ldpi, mdpi, hdpi and xhdpi
            // makes observeSafely emit an IllegalArgumentException.
            String densitySelector = ImageHelper.getCorrespondingSizeLabelFromScreenDensityScreen(context.getResources().getDisplayMetrics().density);
            michelinMobilityAppObservable = new MichelinMobilityAppsObservable(service, uriForAssets)
                    .observe(context.getPackageName(), Locale.getDefault(), densitySelector);
        } catch (Throwable t) {
            michelinMobilityAppObservable = Observable.error(t);
        }
        return michelinMobilityAppObservable;
    }

    public Observable<MichelinMobilityApp> observe(final String packageName, final Locale locale, final String density) {
        return observeSafely(packageName, locale, density)
                .flatMap(new Func1<List<MichelinMobilityAppRaw>, Observable<? extends MichelinMobilityAppRaw>>() {
                    @Override
                    public Observable<? extends MichelinMobilityAppRaw> call(List<MichelinMobilityAppRaw> michelinMobilityAppsList) {
                        return Observable.from(michelinMobilityAppsList);
                    }
                })
                .filter(new Func1<MichelinMobilityAppRaw, Boolean>() {
                    @Override
                    public Boolean call(MichelinMobilityAppRaw application) {
                        // Excludes the calling app, compared case-insensitively. An entry with a
                        // null package name passes this filter and then fails in build.
                        return !packageName.equalsIgnoreCase(application.getPackageName());
                    }
                })
                .map(new Func1<MichelinMobilityAppRaw, MichelinMobilityApp>() {
                    @Override
                    public MichelinMobilityApp call(MichelinMobilityAppRaw michelinMobilityAppRaw) {
                        final String language = getLanguageIfSupportedOrEnglish(locale);
                        final Content content = michelinMobilityAppRaw.getContent().get(language);
                        // An entry lacking content for the chosen language yields null here. The
                        // next filter removes it, because emitting null from map does not end the
                        // stream.
                        if (content == null) {
                            return null;
                        }
                        // build throws if any content value or the package name is null, and that
                        // exception ends the whole stream with an error rather than skipping the
                        // entry. A missing icon for the density gives the prefix followed by the
                        // text null, which build accepts.
                        return new MichelinMobilityApp.Builder()
                                .setStoreUrl(content.getStoreUrl())
                                .setPackageName(michelinMobilityAppRaw.getPackageName())
                                .setIconUrl(assetsUri + michelinMobilityAppRaw.getIcons().get(density))
                                .setTitle(content.getName())
                                .setDescription(content.getDescription())
                                .build();
                    }
                })
                .filter(new Func1<MichelinMobilityApp, Boolean>() {
                    @Override
                    public Boolean call(MichelinMobilityApp michelinMobilityApp) {
                        // Drops missing entries and entries whose title, package name or store URL is empty. The
                        // description may be empty, and the icon URL always carries the prefix.
                        return michelinMobilityApp != null && !michelinMobilityApp.getTitle().isEmpty() && !michelinMobilityApp.getPackageName().isEmpty() && !michelinMobilityApp.getStoreUrl().isEmpty();
                    }
                });
    }

    /**
     * The checks run in order, so when several arguments are bad only the first is reported. The
     * service is called only after all checks pass, and a null return from it is turned into an
     * error.
     */
    private Observable<List<MichelinMobilityAppRaw>> observeSafely(
            final String packageName,
            final Locale locale,
            final String density) {
        Observable<List<MichelinMobilityAppRaw>> observable;
        if (packageName == null) {

            observable = Observable.error(new NullPointerException("Application package may not be null"));

        } else if (locale == null) {

            observable = Observable.error(new NullPointerException("Locale may not be null"));

        } else if (density == null) {

            observable = Observable.error(new NullPointerException("Density may not be null"));

        } else if (!supportedDensities.contains(density)) {
            observable = Observable.error(new IllegalArgumentException("Density not supported: " + density));
        } else {

            observable = service.get();
            if (observable == null) {
                observable = Observable.error(new NullPointerException("MMA service result may not be null"));
            }
        }

        return observable;
    }

    /**
     * Uses only the language part of the locale and ignores the country. For example, de_DE gives
     * de, which is kept, while pt_BR gives pt, which is unsupported and falls back to en.
     */
    private String getLanguageIfSupportedOrEnglish(Locale locale) {

        String language = locale.getLanguage();

        if (!supportedLanguages.contains(language)) {
            language = DEFAULT_LANGUAGE;
        }

        return language;
    }

}
