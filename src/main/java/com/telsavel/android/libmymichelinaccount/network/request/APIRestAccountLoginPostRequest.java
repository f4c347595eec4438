package com.telsavel.android.libmymichelinaccount.network.request;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;

import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.network.parser.AccountParser;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Use an AsyncTask to log a account
 *
 */
public class APIRestAccountLoginPostRequest<T extends APIAccount> {

    /** Url specific part */
    protected static String URL_SPECIFIC_PART = "myvm.json/login?";

    /** Language param */
    public static final String LANGUAGE = "lg";

    private static final String URL_SPECIFIC_PART_PREFIX = "apir/10/";

    protected Activity context;
    protected MMAAccount account;
    APIRestAccountLoginPostRequestTask request;
    protected String callback;
    protected String authKey;
    AccountLoginCallback accountLoginCallback;
    AccountParser accountParser;


    /**
     * Interface defining methods called by APIRestAccountLoginPostRequest
     *
     */
    public interface AccountLoginCallback {

        /**
         * Called when task successfully finished
         *
         * @param result the result
         */
        void onFinish(MMAAccount result);

        /**
         * Called when task generates error
         *
         * @param e the error
         */
        void onError(Exception e);

        /**
         *  Called when task is cancelled
         */
        void onCancel();
    }

    /**
     * Constructor
     *
     * @param userAccount the account object
     * @param responseClass the response object class
     */
    public APIRestAccountLoginPostRequest(Activity ctx, MMAAccount userAccount,
                                                                      Class<T> responseClass) {

        this.account = userAccount;
        this.context = ctx;

        //cancel previous
        if (request != null) {
            request.cancel(true);
        }

        // The task starts as soon as the object is built. accountLoginCallback is read only in
        // onPostExecute, so a listener set right after construction still gets the result if it is
        // set before the task completes.
        request = new APIRestAccountLoginPostRequestTask(context);
        request.execute();
    }

    /**
     * Aborts all tasks
     */
    public void abortRequest() {
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no parse happens.
        if (request != null) {
            request.cancel(true);
        }
    }

    /**
     * build mail:password encoded
     * @return e-mail and password encoded
     */
    private String getEncodedPassword() {

        // Returned unchanged, as an empty string, if UTF-8 is reported unsupported.
        String encodedData = "";
        try {
            String data = account.getEmail() + ":" + account.getPassword();
            // NO_WRAP keeps the value on one line with no trailing newline, as a header value
            // needs. For example, "a:b" encodes to "YTpi".
            encodedData = Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedData;
    }

    /**
     * set the callback
     * @param newAccountLoginCallback The callback to set
     */
    public void setCallBackListener(AccountLoginCallback newAccountLoginCallback) {
        accountLoginCallback = newAccountLoginCallback;
    }

    /**
     * Post the account to the Account API
     */
    public class APIRestAccountLoginPostRequestTask extends AsyncTask<Void, Void, String> {

        Activity activity;
        Exception error;

        public APIRestAccountLoginPostRequestTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Stays empty when the request throws for any reason; the error is then reported
            // instead of a body being parsed.
            String result = "";
            HttpClient httpclient = new DefaultHttpClient();
            try {
                // params
                StringBuilder sb = new StringBuilder();
                sb.append("https://");
                sb.append(APIRestRequest.defaultUrlBase);
                sb.append("/");
                sb.append(URL_SPECIFIC_PART_PREFIX);
                sb.append(URL_SPECIFIC_PART);
                sb.append("authKey=");
                sb.append(APIRestRequest.defaultAuthKey);
                sb.append("&callback=IamNotJs&domain=MTP");

                HttpPost post = new HttpPost(sb.toString());
                // authentication header = encoding in base64 "user:password"
                post.setHeader("authentication", getEncodedPassword());

                // Request parameters and other properties.
                List<NameValuePair> params = new ArrayList<NameValuePair>(1);
                // The form body sent is "protocol=https".
                params.add(new BasicNameValuePair("protocol", "https"));
                post.setEntity(new UrlEncodedFormEntity(params));

                // Execute and get the response.
                HttpResponse response = httpclient.execute(post);
                // The whole body is read as text. Without a charset in Content-Type, EntityUtils
                // falls back to ISO-8859-1.
                result = EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                error = e;
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        /**
         * Runs on the UI thread. The parser is built with the current callback and is not kept.
         */
        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                if (accountLoginCallback != null) {
                    accountLoginCallback.onError(error);
                }
                return;
            }
            // parse the response with the parser

            new AccountParser<T>(accountLoginCallback, result);
        }

        @Override
        protected void onCancelled() {
            if (accountLoginCallback != null) {
                accountLoginCallback.onCancel();
            }
        }
    }
}
