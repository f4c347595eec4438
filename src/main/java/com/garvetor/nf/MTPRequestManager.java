/*
 * Process-wide singleton owning one Volley request queue and one image loader, each created on
 * first use. The queue is built from the application context and opens connections through OkHttp
 * via OkHttpStack. JSON requests are added with caching turned off and can be cancelled by tag.
 * The image loader shares the same queue and keeps recently loaded bitmaps in a small in-memory
 * cache keyed by URL. loadNetworkImage hands that loader to an MTPNetworkImageView. Only the first
 * call that builds the queue uses its context; later calls ignore the context they pass.
 */
package com.garvetor.nf;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.garvetor.android.utils.MLog;
import com.garvetor.nf.view.MTPNetworkImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

public class MTPRequestManager {
    private static final String TAG = "MTPRequestManager";
    /**
     * Created lazily under the class lock in getInstance and never reset.
     */
    private static MTPRequestManager INSTANCE;

    public static synchronized MTPRequestManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MTPRequestManager();
            MLog.d(TAG, "Creating MTPRequestManager instance");
        }
        return INSTANCE;
    }

    private MTPRequestManager() {
    }

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            MLog.d(TAG, "Creating requestQueue");
            // Using the application context means the long-lived queue holds no reference to the
            // calling activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new OkHttpStack());
        }
        return requestQueue;
    }

    public <T> void addRequestToQueue(Context context, MTPJsonRequest<T> request) {
        // A null request is ignored without logging.
        if (request != null) {
            MLog.d(TAG, "Adding to requestQueue : " + request);
            // Caching is turned off for every request queued here, overriding any earlier setting
            // on the request.
            request.setShouldCache(false);
            getRequestQueue(context).add(request);
        }
    }

    public void cancelRequestsByTag(Context context, Object tag) {
        MLog.d(TAG, "Cancelling all requests by tag : " + tag);
        // Cancels every request in the shared queue whose tag equals the given object.
        getRequestQueue(context).cancelAll(tag);
    }

    private ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            MLog.d(TAG, "Creating imageloader with LruCache");
            RequestQueue requestQueue = getRequestQueue(context);
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                // LruCache counts entries here because sizeOf is not overridden, so at most twenty
                // bitmaps are held whatever their byte size.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }
            });
        }
        return imageLoader;
    }

    /**
     * Fill a network image view with the image at the given url.
     * Does nothing if the url is empty.
     *
     * @param context             context used to get the request queue
     * @param mtpNetworkImageView view which needs to be filled by the network image
     * @param imageURL            the remote url of the image
     */
    public void loadNetworkImage(final Context context, final MTPNetworkImageView mtpNetworkImageView, String imageURL) {
        if (!TextUtils.isEmpty(imageURL)) {
            mtpNetworkImageView.setImageUrl(imageURL, getImageLoader(context));
        }
    }

    /**
     * Returns the same shared queue as getRequestQueue, building it on the first call.
     */
    public RequestQueue getRequestQueueForUT(Context context) {
        return getRequestQueue(context);
    }

    /**
     * Volley HTTP stack that keeps HurlStack's request handling but opens each connection through
     * OkHttp's HttpURLConnection adapter.
     */
    public class OkHttpStack extends HurlStack {

        private final OkUrlFactory okUrlFactory;

        public OkHttpStack() {
            // Create an instance of the OkHttp client.
            this(new OkUrlFactory(new OkHttpClient()));
        }

        public OkHttpStack(OkUrlFactory okUrlFactory) {
            super();
            // A null factory is rejected at construction, so createConnection never dereferences
            // null.
            if (okUrlFactory == null) {
                throw new NullPointerException("Client must not be null.");
            }
            this.okUrlFactory = okUrlFactory;
        }

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            // Open the connection through OkHttp.
            return okUrlFactory.open(url);
        }
    }
}
