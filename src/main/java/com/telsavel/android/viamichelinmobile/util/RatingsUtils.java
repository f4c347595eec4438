package com.telsavel.android.viamichelinmobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * <b>classe utilitaire servant à déterminer si le dialog de notation de l'application doit s'afficher ou non</b>
 * 
 */
public class RatingsUtils {

    private Context context;
    private int ratingRange;
    private static final String CURRENT_TIMESTAMP = "CURRENT_TIMESTAMP";
    private static final String NAME_SHARED_PREF = "app_rating_pref";
    private static final String RATING_RANGE = "RATING_RANGE_IN_DAYS";
    private static final String TIMESTAMP_LIMIT = "TIMESTAMP_LIMIT";

    /**
     * Constructeur de la classe
     * 
     * @param context le context courant
     * @param ratingRange l'intervalle d'affichage du dialog réprésentée en nombre de jours
     */
    public RatingsUtils(Context context, int ratingRange) {
        this.context = context;
        this.ratingRange = ratingRange;

        store();
    }

    /**
     * Methode retournant un boolean indiquand si le dialog doit s'afficher ou non à l'utilisateur
     * 
     * @return true si le dialog doit s'afficher
     */
    public boolean isRatingDialogNeeded() {
        final long storedTimestamp = loadTimestamp();
        final long storedTimestampLimit = loadTimestampLimit();

        // A stored value of 0 means the key was never written, and then this returns false. The
        // limit holds the first store time in seconds plus the range in milliseconds, so the range
        // has passed once the gap is no more than the range in milliseconds less that in seconds.
        return storedTimestamp != 0 && storedTimestampLimit != 0 && (storedTimestampLimit - storedTimestamp) <= getRatingRangeInMilliSeconds() - TimeUnit.SECONDS.convert(ratingRange, TimeUnit.DAYS);
    }

    /**
     * Stocke les informations de la classe pour création d'un token les temps à l'appel des methodes
     */
    public void store() {
        // Stockage de la durée d'affichage. S'il y a plusieurs appels de RatingsUtils avec des valeurs différentes,
        // seul le premier appel donne lieu à un stockage de la valeur
        storeRatingRange();

        // Stockage du timestamp actuelle
        storeCurrentTimestamp();

        // Stockage du token constitué du timestamp actuel + la durée d'affichage
        storeTimestampLimit();
    }

    /**
     * Methode servant à stocker le rating range constituant la durée d'affichage du dialog
     * 
     */
    public void storeRatingRange() {
        // Only the first range ever stored is kept, and later instances never overwrite it. A
        // range of 0 cannot be told apart from unset.
        if (loadRatingRange() == 0) {
            final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
            notationPrefs.edit().putInt(RATING_RANGE, ratingRange).commit();
        }
    }

    /**
     * Methode servant à stocker le temps utilisé afin de savoir si le dialog doit s'afficher
     * ce temps est en seconde
     */
    public void storeCurrentTimestamp() {
        final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        // Overwritten on every store, so it holds the time of the latest construction.
        notationPrefs.edit().putLong(CURRENT_TIMESTAMP, getCurrentTimestamp()).commit();
    }

    /**
     * Methode servant à stocker le timestamp constitué du temps actuel additionné de la durée d'affichage du dialog
     * correspond en quelques sortes au temps limite d'affichage du dialog
     * 
     */
    public void storeTimestampLimit() {
        if (loadTimestampLimit() == 0) {
            // Uses this instance's ratingRange, not the stored one. For ratingRange 7 and a store
            // at t0 seconds, the limit is t0 + 604800000. It is written only when no limit exists
            // yet.
            final long timeLimit = getCurrentTimestamp() + getRatingRangeInMilliSeconds();
            final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
            notationPrefs.edit().putLong(TIMESTAMP_LIMIT, timeLimit).commit();
        }
    }

    /**
     * recuperation de la durée d'affichage du dialog de notation de l'application
     * 
     * @return la durée d'affichage
     */
    public int loadRatingRange() {
        final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored, and storeRatingRange treats that as unset.
        return notationPrefs.getInt(RATING_RANGE, 0);
    }

    /**
     * récupération du temps
     * 
     * @return long un token représentant le temps stocké
     */
    public long loadTimestamp() {
        final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        return notationPrefs.getLong(CURRENT_TIMESTAMP, 0);
    }

    /**
     * récupération du temps limite correspond au temps actuel additionné de la durée d'affichage du dialog
     * 
     * @return le temps limite
     */
    public long loadTimestampLimit() {
        final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        return notationPrefs.getLong(TIMESTAMP_LIMIT, 0);
    }

    /**
     * Methode servant à récupérer le temps actuel
     * 
     * @return le temps actuel en secondes
     */
    public long getCurrentTimestamp() {
        // Passage du timestamp actuel en seconde
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Methode servant à récupérer la durée d'affichage du dialog exprimé en millisecondes
     * 
     * @return la durée d'affichage en millisecondes
     */
    public long getRatingRangeInMilliSeconds() {
        // Days to milliseconds: 7 days gives 604800000.
        return TimeUnit.MILLISECONDS.convert(ratingRange, TimeUnit.DAYS);
    }

    private boolean resetStoredDataIfRequired() {
        boolean isDataReset = false;
        final long storedTimestamp = loadTimestamp();
        final long storedTimestampLimit = loadTimestampLimit();
        if (storedTimestamp != 0 && storedTimestampLimit != 0 && (storedTimestampLimit - storedTimestamp) < 0) {
            resetStoredTimestamp();
            isDataReset = true;
        }
        return isDataReset;
    }

    private void resetStoredTimestamp() {
        final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        notationPrefs.edit().clear().commit();
    }

}
