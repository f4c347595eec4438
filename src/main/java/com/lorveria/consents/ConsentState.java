package com.lorveria.consents;

import android.content.Context;

import com.lorveria.helper.SharedPrefHelper;

//this class represents the consent state stored after user interactions with CMP.
public class ConsentState {

    /**
     * null means no update date is known yet.
     */
    private Long updateDate; //may be null

    public ConsentState() {
        this.updateDate = null;
    }

    public void saveState(Context context) {
        // The whole object is stored under the key "SPTConsentState".
        SharedPrefHelper.putObject(context, "SPTConsentState",this);
    }

    //will return the previously saved State if exists, or null if there was no state saved yet.
    //this method makes the legacy "SPT_CONSENT_UPDATE_DATE" key to be compatible with the new consents model
    public static ConsentState loadState(Context context){
        ConsentState state = SharedPrefHelper.getObject(context, "SPTConsentState",ConsentState.class);
        return restoreOrCreate(state, context);
    }

    private static ConsentState restoreOrCreate(ConsentState state, Context context){
        // The legacy key is read only when no new-style state exists. The migrated state is not
        // saved here, so it is rebuilt on every load until saveState runs. null is returned when
        // neither key exists.
        if (state == null && SharedPrefHelper.hasKey(context, "SPT_CONSENT_UPDATE_DATE")){
            //here means that a legacy value exists so we recover from here and configure it in the new scheme
            state = new ConsentState();
            state.setUpdateDate(SharedPrefHelper.getLong2(context, "SPT_CONSENT_UPDATE_DATE"));
        }

        return state;
    }

    public void setUpdateDate(Long updateDate){
        this.updateDate =  updateDate;
    }

    public boolean hasUpdateDate(){ return (this.updateDate != null); }

    public Long getUpdateDate(){
        return updateDate;
    }
}
