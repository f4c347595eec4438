/*
 * Extends the API account with client-side data: a profile picture drawable, a list of tyre sets
 * and a list of vehicles. hasField reports whether the inherited profile data has a value for one
 * Fields constant, and hasFields and contains apply it to a whole set, so a form can tell which
 * fields the account still lacks. setUserData overwrites the inherited data from another
 * APIAccount through a Parcel round trip and leaves the three local fields as they are.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

import java.util.ArrayList;
import java.util.List;

public class MMAAccount extends APIAccount {
    
    private Drawable profilePictureDrawable ;
    
    private List<APITyreSet> tyreSets = new ArrayList<APITyreSet>() ;
    
	private List<APIVehicle> vehicles ;
    
	public boolean hasField(int field) {
		boolean hasField = true ;
		
		// A field counts as present when its getter returns non-null, except gender, where -1 from
		// getTitle means unset. Keys with no case here, such as the forgotten-password link,
		// signature, terms of use or remember me, give false.
		switch(field) {
		
			case Fields.FORM_FIELD_GENDER:
				hasField = (getTitle() != -1) ;
				break ;
			case Fields.FORM_FIELD_PHOTO:
				hasField = (getPicturesUrls() != null) ;
				break ;
			case Fields.FORM_FIELD_LASTNAME:
				hasField = (getLastName() != null) ;
				break ;
			case Fields.FORM_FIELD_FIRSTNAME:
				hasField = (getFirstName() != null) ;
				break ;
			case Fields.FORM_FIELD_PSEUDO:
				hasField = (getPseudo() != null) ;
				break ;
			case Fields.FORM_FIELD_EMAIL:
				hasField = (getEmail() != null) ;
				break ;
			case Fields.FORM_FIELD_ADDRESS:
				hasField = (getPostalAddress() != null) ;
				break ;
			// City is read from the same postal address object as the address field, so the two
			// are always present or absent together.
			case Fields.FORM_FIELD_CITY:
				hasField = (getPostalAddress() != null) ;
				break ;
			case Fields.FORM_FIELD_TELEPHONE:
				hasField = (getPhoneNumber() != null) ;
				break ;
			case Fields.FORM_FIELD_PASSWORD:
				hasField = (getPassword() != null) ;
				break ;
			case Fields.FORM_FIELD_BIRTHDATE:
				hasField = (getBirthDate() != null) ;
				break ;
			// The newsletter opt-ins are flags every account holds.
			case Fields.FORM_FIELD_NEWSLETTERS:
				hasField = true ;
				break ;
			default:
				hasField = false ;

		}

		
		return hasField ;
	}
	
	public boolean contains(Fields fields) {
		return hasFields(fields.getFormFieldsInIntegerArray()) ;
	}
	
	public boolean hasFields(int[] fields) {
		boolean hasFields = true ;
		// Checks every key even after a miss, and an empty array yields true.
		for (int i=0 ; i<fields.length ; i++) {
			if (!hasField(fields[i]))
				hasFields = false ;
		}
		
		return hasFields ;
	}
	
	public void setProfilePictureDrawable(Drawable profilePictureDrawable) {
        this.profilePictureDrawable = profilePictureDrawable;
    }
    
    public Drawable getProfilePictureDrawable() {
        return profilePictureDrawable ;
    }

	public List<APIVehicle> getVehicles() {
		return vehicles;
	}

	public void setVehicles(List<APIVehicle> vehicles) {
		this.vehicles = vehicles;
	}
	
	public List<APITyreSet> getTyreSets() {
		return tyreSets;
	}

	public void setTyreSets(List<APITyreSet> tyreSets) {
		this.tyreSets = tyreSets;
	}
    
    
    
    /*
     * Set info of a parcelable account, but don't erase its vehicles
     * 
     */
    public void setUserData(APIAccount androidAccount) {
        // Writes the source into a fresh Parcel, rewinds to position 0 so reading starts at the
        // first value, and reads it into this object. This relies on readFromParcel consuming
        // values in the order writeToParcel produced them. recycle returns the Parcel to Android's
        // pool, so p must not be used afterwards.
        Parcel p = Parcel.obtain();
        androidAccount.writeToParcel(p, 0);
        p.setDataPosition(0);
        this.readFromParcel(p) ;
        p.recycle();
        
    }
    
    public boolean isRetrievedFromDeviceAccount() {
    	// A missing pseudo is the only test used to make this distinction.
    	return (getPseudo() == null) ;
    }
    
}
