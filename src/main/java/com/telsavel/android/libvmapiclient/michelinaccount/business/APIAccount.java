/*
 * Holds a user account profile and moves it between Android components as a Parcelable. Picture
 * URLs live in a map seeded with the size keys S, M and L. Terms-of-use state is kept in two
 * APITermsOfUse objects: the validated one, created by the public constructor, and the required
 * one, which stays null until something sets it. hasValidatedLastTermsOfUse compares the two
 * versions. writeToParcel and readFromParcel must move fields in the same order, and the Parcel
 * constructor first runs the public one so the map and validated terms exist before reading.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class APIAccount implements Parcelable {

    protected String signature;
    protected String customerId;
    protected String pseudo;
    protected int title = -1; // no title
    protected String firstName;
    protected String lastName;
    protected String email;
    /**
     * Keyed by size category. Only the S, M and L entries are parcelled, so any other key added
     * through addPictureUrl or setPicturesUrls is lost in a parcel round trip.
     */
    protected Map<String, String> picturesUrls;
    protected String postalAddress;
    protected String userDescription;
    protected String creationDate;
    protected String lastUpdate;
    protected String countryCodePhoneNumber;
    protected String phoneNumber;
    protected String profilePictureId;
    /**
     * getTermsAcceptance, setTermsAcceptance and the matching URL getter and setter all read or
     * write through this object.
     */
    protected APITermsOfUse validatedTermsOfUse;
    // Latest terms of use version, useful to determine if the user has accepted the last terms of use
    protected APITermsOfUse requiredTermsOfUse; //Init null
    protected String zipcode;

    protected String birthDate;
    protected String password;

    /**
     * Both opt-ins travel in the parcel as one byte each: 1 for true, 0 for false.
     */
    protected boolean optinPO;
    protected boolean optinME;

    ///////////
    // Init() //
    ///////////

    /**
     * Constructor to use to create a new instance.
     */
    public APIAccount() {
        // Init attrs
        initPictureUrls();
        // Created here so setTermsAcceptance and setTermsAcceptanceUrl have an object to write
        // into; it is built with -1 and a null URL.
        validatedTermsOfUse = new APITermsOfUse(-1, null);
    }

    /**
     * S, M and L are put with null values, so get returns null for them and writeToParcel writes
     * three strings even before any URL is known.
     */
    private void initPictureUrls() {
        // Init pictureUrls
        picturesUrls = new HashMap<String, String>();
        picturesUrls.put("S", null);
        picturesUrls.put("M", null);
        picturesUrls.put("L", null);
    }

    ///////////////
    // PARCELS() //
    ///////////////

    @Override
    public int describeContents() {
        // Returns 0 because nothing in the parcel needs content flags such as file descriptors.
        return 0;
    }

    /**
     * Writes fields in a fixed order that readFromParcel reads back one for one. Adding, removing
     * or reordering a field on only one side shifts every later value onto the wrong field.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write profile
        dest.writeString(this.pseudo);
        dest.writeString(this.signature);
        dest.writeString(this.customerId);
        dest.writeInt(this.title);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        // Only these three sizes are written, and each may be null.
        dest.writeString(this.picturesUrls.get("S"));
        dest.writeString(this.picturesUrls.get("M"));
        dest.writeString(this.picturesUrls.get("L"));
        dest.writeString(this.password);
        dest.writeString(this.postalAddress);
        dest.writeString(this.userDescription);
        dest.writeString(this.creationDate);
        dest.writeString(this.lastUpdate);
        dest.writeString(this.zipcode);
        // Write birthDate, phone number, profile picture id
        dest.writeString(this.birthDate);
        dest.writeString(this.countryCodePhoneNumber);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.profilePictureId);
        // Write terms of use
        dest.writeParcelable(this.validatedTermsOfUse, flags);
        dest.writeParcelable(this.requiredTermsOfUse, flags);

        // Write optins -----------------
        dest.writeByte((byte) (this.optinME ? 1 : 0));
        dest.writeByte((byte) (this.optinPO ? 1 : 0));
    }

    /**
     * Needs picturesUrls to exist already, because it puts into the map rather than creating it.
     * The Parcel constructor ensures this by running the public constructor first.
     */
    protected void readFromParcel(final Parcel in) {
        // Read profile
        this.pseudo = in.readString();
        this.signature = in.readString();
        this.customerId = in.readString();
        this.title = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.picturesUrls.put("S", in.readString());
        this.picturesUrls.put("M", in.readString());
        this.picturesUrls.put("L", in.readString());
        this.password = in.readString();
        this.postalAddress = in.readString();
        this.userDescription = in.readString();
        this.creationDate = in.readString();
        this.lastUpdate = in.readString();
        this.zipcode = in.readString();
        // Read birthDate, phone number, profile picture id --------------------------------------------
        this.birthDate = in.readString();
        this.countryCodePhoneNumber = in.readString();
        this.phoneNumber = in.readString();
        this.profilePictureId = in.readString();
        // Read terms of use
        this.validatedTermsOfUse = (APITermsOfUse) in.readParcelable(APITermsOfUse.class.getClassLoader());
        this.requiredTermsOfUse = (APITermsOfUse) in.readParcelable(APITermsOfUse.class.getClassLoader());
        // Read optins ----------------------------------------------------------------------------------
        this.optinME = in.readByte() != 0;
        this.optinPO = in.readByte() != 0;
    }

    /**
     * Running this() first builds the picture map and the validated terms. Without it,
     * readFromParcel would fail on the first picturesUrls.put. The validated terms object is then
     * replaced by the one read from the parcel.
     */
    private APIAccount(final Parcel in) {
        // Init attrs
        this();
        readFromParcel(in);
    }

    /**
     * Used by Android to rebuild an APIAccount from a parcel through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<APIAccount> CREATOR = new Parcelable.Creator<APIAccount>() {
        @Override
        public APIAccount createFromParcel(final Parcel in) {
            return new APIAccount(in);
        }

        @Override
        public APIAccount[] newArray(final int size) {
            return new APIAccount[size];
        }
    };

    /////////////
    // GETTER() //
    /////////////

    public String getSignature() {
        return this.signature;
    }

    public void setSignature(final String in_signature) {
        this.signature = in_signature;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public void setCustomerId(final String in_customerId) {
        this.customerId = in_customerId;
    }

    public String getPseudo() {
        return this.pseudo;
    }

    public void setPseudo(final String in_pseudo) {
        this.pseudo = in_pseudo;
    }

    public int getTitle() {
        return this.title;
    }

    public void setTitle(final int in_title) {
        this.title = in_title;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(final String in_firstName) {
        this.firstName = in_firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(final String in_lastName) {
        this.lastName = in_lastName;
    }

    public String getFullName() {
        // Joins the names with one space. String concatenation turns a null name into the text
        // null: first name A and a null last name give "A null".
        return this.firstName + ' ' + this.lastName;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(final String in_email) {
        this.email = in_email;
    }

    public String getZipcode() {
        return this.zipcode;
    }

    public void setZipcode(final String in_zipcode) {
        this.zipcode = in_zipcode;
    }

    /**
     * Returns the live map, so changes made by the caller change this account and what
     * writeToParcel sends.
     */
    public Map<String, String> getPicturesUrls() {
        return this.picturesUrls;
    }

    /**
     * Replaces the map outright, so S, M and L are no longer guaranteed as keys. writeToParcel
     * then writes null for any key that is missing.
     */
    public void setPicturesUrls(final Map<String, String> in_picturesUrls) {
        this.picturesUrls = in_picturesUrls;
    }

    public String getPostalAddress() {
        return this.postalAddress;
    }

    public void setPostalAddress(final String in_postalAddress) {
        this.postalAddress = in_postalAddress;
    }

    public String getUserDescription() {
        return this.userDescription;
    }

    public void setUserDescription(final String in_userDescription) {
        this.userDescription = in_userDescription;
    }

    public String getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(final String in_creationDate) {
        this.creationDate = in_creationDate;
    }

    public String getLastUpdate() {
        return this.lastUpdate;
    }

    public void setLastUpdate(final String in_lastUpdate) {
        this.lastUpdate = in_lastUpdate;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(final String in_password) {
        this.password = in_password;
    }

    public String getBirthDate() {
        return this.birthDate;
    }

    public void setBirthDate(final String in_birthDate) {
        this.birthDate = in_birthDate;
    }

    public String getCountryCodePhoneNumber() {
        return this.countryCodePhoneNumber;
    }

    public void setCountryCodePhoneNumber(final String in_countryCodePhoneNumber) {
        this.countryCodePhoneNumber = in_countryCodePhoneNumber;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(final String in_phoneNumber) {
        this.phoneNumber = in_phoneNumber;
    }

    public String getProfilePictureId() {
        return this.profilePictureId;
    }

    public void setProfilePictureId(final String in_profilePictureId) {
        this.profilePictureId = in_profilePictureId;
    }

    /**
     * Reads the version of the validated terms object, whether it was built by the constructor or
     * set through setValidatedTermsOfUse.
     */
    public int getTermsAcceptance() {
        return this.validatedTermsOfUse.getVersion();
    }

    public void setTermsAcceptance(final int in_version) {
        this.validatedTermsOfUse.setVersion(in_version);
    }

    /////////////
    // SETTER() //
    /////////////

    public void addPictureUrl(final String in_pictureSizeCategory, final String in_pictureUrl) {
        // Overwrites any existing entry for the same category; only S, M and L are kept through
        // parcelling.
        this.picturesUrls.put(in_pictureSizeCategory, in_pictureUrl);
    }

    public String getTermsAcceptanceUrl() {
        return this.validatedTermsOfUse.getUrl();
    }

    public void setTermsAcceptanceUrl(final String in_url) {
        this.validatedTermsOfUse.setUrl(in_url);
    }

    /**
     * Reads requiredTermsOfUse, which stays null until setRequiredTermsAcceptance,
     * setRequiredTermsAcceptanceUrl or setRequiredTermsOfUse supplies an object, so call one of
     * those first.
     */
    public int getRequiredTermsAcceptance() {
        return this.requiredTermsOfUse.getVersion();
    }

    public void setRequiredTermsAcceptance(final int requiredTermsAcceptance) {
        // Created on first use with the no-argument constructor, so either required setter can be
        // called first and both then update the same object.
        if (this.requiredTermsOfUse == null) {
            this.requiredTermsOfUse = new APITermsOfUse();
        }
        this.requiredTermsOfUse.setVersion(requiredTermsAcceptance);
    }

    /**
     * Has the same precondition as getRequiredTermsAcceptance: requiredTermsOfUse must have been
     * set.
     */
    public String getRequiredTermsAcceptanceUrl() {
        return this.requiredTermsOfUse.getUrl();
    }

    public void setRequiredTermsAcceptanceUrl(final String in_requiredTermsAcceptanceUrl) {
        if (this.requiredTermsOfUse == null) {
            this.requiredTermsOfUse = new APITermsOfUse();
        }
        this.requiredTermsOfUse.setUrl(in_requiredTermsAcceptanceUrl);
    }

    public APITermsOfUse getValidatedTermsOfUse() {
        return this.validatedTermsOfUse;
    }

    public void setValidatedTermsOfUse(final APITermsOfUse in_termsOfUse) {
        this.validatedTermsOfUse = in_termsOfUse;
    }

    public APITermsOfUse getRequiredTermsOfUse() {
        return this.requiredTermsOfUse;
    }

    public void setRequiredTermsOfUse(final APITermsOfUse in_termsOfUse) {
        this.requiredTermsOfUse = in_termsOfUse;
    }

    public boolean hasValidatedLastTermsOfUse() {
        // With no required terms there is nothing to accept, so the result is true. Otherwise the
        // versions must be equal: validated 3 and required 4 give false, 4 and 4 give true, and 5
        // against 4 also gives false.
        return this.requiredTermsOfUse == null || this.validatedTermsOfUse.getVersion() == this.requiredTermsOfUse.getVersion();
    }

    /////////////////////
    // OPTINS OPERATIONS //
    /////////////////////

    public boolean isOptinME() {
        return this.optinME;
    }

    public void setOptinME(final boolean in_optinME) {
        this.optinME = in_optinME;
    }

    public boolean isOptinPO() {
        return this.optinPO;
    }

    public void setOptinPO(final boolean in_optinPO) {
        this.optinPO = in_optinPO;
    }

    /////////////////////////
    // UTILITARY OPERATIONS //
    /////////////////////////

    @NonNull
    public String getFormattedAddress() {
        // Puts one space between address and zipcode only when both are present. Address A and
        // zipcode Z give "A Z", zipcode Z alone gives "Z", and both null give an empty string,
        // never null.
        String formattedAddress = "";
        if (getPostalAddress() != null) {
            formattedAddress = formattedAddress.concat(getPostalAddress());
        }
        if (getZipcode() != null) {
            // Spacer char between address and zipcode
            if (formattedAddress.length() > 0) {
                formattedAddress = formattedAddress.concat(" ");
            }
            formattedAddress = formattedAddress.concat(getZipcode());
        }
        return formattedAddress;
    }
}
