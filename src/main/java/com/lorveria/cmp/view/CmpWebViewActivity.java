package com.lorveria.cmp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lorveria.R;
import com.lorveria.cmp.model.CmpConfig;

//Activity for displaying the CMP webView
public class CmpWebViewActivity extends Activity {

    public enum ButtonEventType {
        save,
        accept,
        refuse,
        cancel,
        error;

        /**
         * Maps each button to the event name sent on through CmpManager2. refuse becomes "deny",
         * error becomes "onError", and cancel falls to the default and gives an empty string.
         */
        public String stringRepresentation(){
            switch (this){
                case save:
                    return "save";
                case accept:
                    return "accept";
                case refuse:
                    return "deny";
                case error:
                    return "onError";
                default:
                    return "";
            }
        }
    }

    private WebView webView;
    private String consentPageUrl;
    private String consentPageContent;
    private boolean settingsOpened;

    public CmpWebViewActivity() {
        settingsOpened = false;
    }

    //Various calls to CmpManager callbacks for resolving delays in notifications (we ensure by doing so that the publisher can have a feedback from every possible case)

    //used to notify the Cmp has been closed by user
    private void notifyCmpClosed(){
        // Handler callbacks are skipped when no handler is set, but cmpActive is still reset to
        // false at the end.
        CmpManager2 mgr = CmpManager2.getInstance2();

        if (mgr.getEventsHandler() != null){

            //this is the settings view, user is leaving the settings
            if (mgr.isSettingsMode()) {
                //case when user closes the Cmp by any means putting it in background (going on home etc...)
                mgr.getEventsHandler().onCMPSettingsClose();

            //this is the main view, lets notify the publisher that we did a completion
            } else {
                //When the user saves or accept or refuse, handleCmpAction sets cmpActive to false.
                //Therefore we know in that case that it was already notified as completed. However, if the user put the app in background when the cmp is open,
                //cmpActive will still be true at that moment, so we notify onCMPCompletion callback here.
                if (!mgr.isCmpActive()){
                    // This fires only when cmpActive is already false, which is the state
                    // handleCmpAction leaves behind for save, accept, refuse and cancel.
                    mgr.getEventsHandler().onCMPCompletion(true, null);
                }
            }

        }
        // This always runs, so after any close path the manager reports the CMP as not active.
        mgr.setCmpActive(false);
    }

    //used to notify the Cmp has been opened by user
    private void notifyCmpDisplayed() {
        CmpManager2 mgr = CmpManager2.getInstance2();

        //avoid firing this block more than once
        if (!mgr.isCmpActive()) {
            // Display callbacks fire only on the transition from inactive to active. onResume sets
            // cmpActive to true, so later resumes do not fire them again.
            if (mgr.getEventsHandler() != null){

                //case for user accessing to settings screen
                if (mgr.isSettingsMode()) {
                    mgr.getEventsHandler().onCMPSettingsDisplay();

                } else {
                    //normal case
                    mgr.getEventsHandler().onCMPDisplay();
                }
            }
        }
        // This is set unconditionally, even when no handler is registered.
        mgr.setCmpActive(true);
    }

    //Load the page contained in config,
    private boolean loadConsentPage() {
        // Relative resources in the page resolve against consentPageUrl. The MIME type, encoding
        // and history URL are left null.
        webView.loadDataWithBaseURL(consentPageUrl, consentPageContent, null, null, null);

        // The client is replaced on every resume. It shows the WebView only after the page has
        // finished loading, because initializeView hid it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (settingsOpened){
                    // In settings mode the page receives the stored consent string through
                    // setupSettings before it becomes visible.
                    webView.loadUrl("javascript:setupSettings(" + CmpManager2.getInstance2().getConsentString() + ")");
                }
                webView.setVisibility(View.VISIBLE);
            }
        });

        // This always returns true, so onResume always marks the CMP active once a config exists.
        return true;
    }

    //Load back again the whole config. This is needed for allowing the CMP continuing to work correctly when the app passes
    //from background to foreground state
    private boolean loadConsentConfig() {
        CmpConfig cmpConfig = CmpManager2.getInstance2().getCmpModel();
        // There is no config until CmpManager2.start has stored one. Returning false makes
        // onResume skip loading, so the WebView stays invisible.
        if (cmpConfig == null) {
            return false;
        }

        this.consentPageUrl = cmpConfig.getConsentPageUrl();
        this.consentPageContent = cmpConfig.getConsentPageContent();
        // This drives both the back-button rule and the setupSettings call in onPageFinished.
        this.settingsOpened = CmpManager2.getInstance2().isSettingsMode();

        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmp_webview);
        // Display is notified before the view is set up. The page itself is loaded later, in
        // onResume.
        notifyCmpDisplayed();
        initializeView();
    }

    //Initialize the code which will be executed when any Js callback is called (end user clicks in accept (ok) or deny (no) button, or sends the form)
    private void initializeView() {

        webView = findViewById(R.id.cmp_webview);
        // The WebView stays hidden until onPageFinished, so a partly rendered page is never shown.
        webView.setVisibility(View.INVISIBLE);

        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.getSettings().setJavaScriptEnabled(true);

        //This snippet of code reacts to any button click and calls the respective callback according to the button
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onSave(String firstValue, String secondValue, String thirdValue, String fourthValue) {
                //We get here if the user clicks on SAVE (Save) button
                CmpManager2.getInstance2().handleCmpAction(ButtonEventType.save, firstValue, secondValue, thirdValue, fourthValue);
                // handleCmpAction must run first because it resets cmpActive to false. That lets
                // notifyCmpClosed send onCMPCompletion in the main view.
                notifyCmpClosed();
                finish();
            }

            @JavascriptInterface
            public void onAccept(String firstValue, String secondValue, String thirdValue, String fourthValue) {
                //We get here if the user clicks on ACCEPT (OK) button
                CmpManager2.getInstance2().handleCmpAction(ButtonEventType.accept, firstValue, secondValue, thirdValue, fourthValue);
                notifyCmpClosed();
                finish();
            }

            @JavascriptInterface
            public void onRefuse(String firstValue, String secondValue, String thirdValue, String fourthValue) {
                //We get here if the user clicks on REFUSE (NO) button
                CmpManager2.getInstance2().handleCmpAction(ButtonEventType.refuse, firstValue, secondValue, thirdValue, fourthValue);
                notifyCmpClosed();
                finish();
            }

            @JavascriptInterface
            public void onCancel() {
                //We get here if the user clicks on CANCEL button
                CmpManager2.getInstance2().handleCmpAction(ButtonEventType.cancel, null,null,null,null);
                notifyCmpClosed();
                finish();
            }

            @JavascriptInterface
            public void onError(String errorType, String errorMessage) {
                //We get here if any error happens in CMP
                CmpManager2.getInstance2().reportCmpError(CmpWebViewActivity.this,errorType,errorMessage);
                // reportCmpError does not touch cmpActive. In the main view it is still true here,
                // so no onCMPCompletion is sent.
                notifyCmpClosed();
                finish();
            }

            //method called in order to execute a check on the additional consent information
            @JavascriptInterface
            public boolean checkGoogleAddtlConsentPresent() {
                // This always answers true, whatever the consent string holds.
                return true;
            }
        }, "mobileInterface");

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!loadConsentConfig()) {
            return;
        }
        //this boolean controls that a paused Cmp does not get notifyed a second time as open
        if (loadConsentPage()){
            // This is reached on every resume once a config exists, because loadConsentPage always
            // returns true.
            CmpManager2.getInstance2().setCmpActive(true);
        }
    }

    //When user presses back button:
    @Override
    public void onBackPressed() {
        // Back is only allowed from the settings view, otherwise the user has to make a choice
        if (this.settingsOpened) {
            super.onBackPressed();
            // In settings mode this reports onCMPSettingsClose to the handler.
            notifyCmpClosed();
            finish();
        } else {
            // In the main view the back press is consumed and the activity stays open until a
            // button is used.
            Toast.makeText(this, R.string.make_a_choice, Toast.LENGTH_SHORT).show();
        }
    }
}
