package confs;

import com.garvetor.nf.MTPProfile;
import com.telsavel.android.viamichelinmobile.global.MtpProfile;

/**
 * The build variant's constants: which servers' profile this build talks to (the development one).
 */
public final class VariantsDefine {

    /** The profile of the app's own services (POI, partner, traffic, map styles). */
    public static final MtpProfile.Profile MTP_PROFILE = MtpProfile.Profile.DEV;

    /** The profile of the MTP network library. */
    public static final MTPProfile.Profile PROFILE = MTPProfile.Profile.DEV;

    private VariantsDefine() {
    }
}
