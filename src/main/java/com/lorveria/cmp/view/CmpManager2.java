package com.lorveria.cmp.view;

import android.content.Context;
import android.content.Intent;

import com.lorveria.LorveRia;
import com.lorveria.cmp.model.CmpConfig;
import com.lorveria.helper.LogManager;
import com.lorveria.metadata.ErrorManager;
import com.lorveria.metadata.ErrorReport;

import javax.annotation.Nullable;

/**
 * This is a process-wide single instance holding the state of the CMP session shown by
 * CmpWebViewActivity.
 */
public class CmpManager2 {

    public interface CmpCallbacks {
        void onCmpError(Context context, String consentString, String button, boolean isSettings);

        void onCmpAction(String firstValue, String secondValue, String thirdValue, String buttonEventType, String isSettingsProvided, boolean isSettings);
    }

    private boolean cmpActive = false;
    private boolean settingsMode;
    private String  consentString;
    private CmpCallbacks callbacks;
    private LorveRia.CMPEventsHandler eventsHandler;
    private CmpConfig cmpModel;

    private CmpManager2() {
        // This blocks a second instance from being created while one already exists.
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class");
        }
    }

    private static volatile CmpManager2 instance = null;

    /**
     * Double-checked locking. The volatile instance field ensures other threads never see a partly
     * built object.
     */
    public static CmpManager2 getInstance2() {
        if (instance == null) {
            synchronized (CmpManager2.class) {
                if (instance == null) {
                    instance = new CmpManager2();
                }
            }
        }

        return instance;
    }

    //the events handler given by the publisher receives notifications about the Cmp
    public void start(Context context, boolean settings, String consentStr, CmpConfig model, LorveRia.CMPEventsHandler handler) {
        // Each start overwrites the previous session's handler, consent string, config and mode
        // before the activity is launched.
        this.eventsHandler = handler;
        this.consentString = consentStr;
        this.cmpModel = model;
        this.settingsMode = settings;
        startCmpActivity(context);
    }

    //starts the Cmp webView activity
    private void startCmpActivity(Context context) {
        Intent intent = new Intent(context, CmpWebViewActivity.class);
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context is expected to be an Activity.
        context.startActivity(intent);
    }

    //sets the behaviour for every possible UserChoice which can take place withing the Consent Management Platform
    void handleCmpAction(CmpWebViewActivity.ButtonEventType type, @Nullable String firstValue, @Nullable String secondValue, @Nullable String thirdValue, @Nullable  String fourthValue) {
        //when we come here, CMP is closed, so we reset its value to false
        setCmpActive(false);

        LogManager.logInternal("CmpWebView", "handleCmpAction eventType: " + type.stringRepresentation(), LogManager.Level.DEBUG);

        if (type == CmpWebViewActivity.ButtonEventType.cancel){
            //If button is Cancel we avoid calling the callbacks
            LogManager.logInternal("CmpWebView","handleCmpAction did choose cancel",LogManager.Level.DEBUG);
            return;
        }

       // callbacks must have been set through setCallbacks before any non-cancel action.
       // fourthValue is passed in the isSettingsProvided slot.
       this.callbacks.onCmpAction(firstValue, secondValue, thirdValue, type.stringRepresentation(), fourthValue, this.settingsMode);
    }

    //lets the CmpWebViewActivity store any error which has happened in CMP as an ErrorReport
    //and forward it to the callbacks
    void reportCmpError(Context context, String errorType, String errorMessage) {
        ErrorReport report = new ErrorReport(context, "Android CMPError", errorType, errorMessage, null);

        ErrorManager errMgr = new ErrorManager(context);
        // The error is stored locally before it is forwarded.
        errMgr.storeError(report);

        // The callback receives the consent string stored at start, not values from the page, and
        // "onError" as the button.
        this.callbacks.onCmpError(context, consentString, CmpWebViewActivity.ButtonEventType.error.stringRepresentation(), this.settingsMode);
    }

    //CmpManager callbacks setter
    public void setCallbacks(CmpCallbacks callbacks){
        this.callbacks = callbacks;
    }

    //used to check if Cmp is currently open
    void setCmpActive(boolean active){ cmpActive = active; }
    public boolean isCmpActive() {return cmpActive;}

    //package private getter for EventsHandler
    LorveRia.CMPEventsHandler getEventsHandler(){return this.eventsHandler;}

    //package private getter for the ConsentString
    String getConsentString(){return this.consentString;}

    //package private getter for isSettings Mode
    boolean isSettingsMode(){return this.settingsMode;}

    //package private getter for CmpConfig
    CmpConfig getCmpModel(){ return this.cmpModel; }
}
