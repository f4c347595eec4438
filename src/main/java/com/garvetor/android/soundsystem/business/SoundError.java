/*
 * Pairs a SoundErrorType with the Locale it concerns, delivered through
 * SoundFacadeErrorListener.onError.
 */
package com.garvetor.android.soundsystem.business;

import java.util.Locale;

public class SoundError {

    public SoundErrorType errorType;

    public Locale locale;

    public SoundError(SoundErrorType errorType) {
        this.errorType = errorType;
        // Without an explicit locale, the device default at construction time is captured.
        locale = Locale.getDefault();
    }

    public SoundError(SoundErrorType errorType, Locale locale) {
        this.errorType = errorType;
        this.locale = locale;
    }


}
