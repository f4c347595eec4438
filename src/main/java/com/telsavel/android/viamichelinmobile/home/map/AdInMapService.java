/*
 * Downloads ad-in-map configurations, then fetches three density-specific images into private
 * files for each usable one, saves that conf once all its images are stored, and announces the end
 * by local broadcast. onStartCommand sends the conf request. Its success callback keeps the
 * converted list and starts at index 0. From there a chain of Handler messages steps through the
 * default button, the selected button and the POI icon, and each step starts only when the
 * previous image was written. downloadEnded saves the finished conf when isDLOk is set, then moves
 * on to the next index or stops the service. The static getters read the same files back as
 * drawables.
 */
package com.telsavel.android.viamichelinmobile.home.map;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.poi.vm.business.AdInMap.VMAdInMapConfRequestResponse;
import com.garvetor.poi.vm.listener.VMAdInMapConfResponseListener;
import com.garvetor.poi.vm.request.VMAdInMapConfRequestBuilder;
import com.telsavel.android.viamichelinmobile.poi.business.AdInMapConverter;
import com.telsavel.android.viamichelinmobile.poi.models.AdInMapConf;
import com.telsavel.android.viamichelinmobile.service.VMAsyncTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Implements Handler.Callback so that localHandler, built with this instance, routes every step
 * message to handleMessage on the thread that created it.
 */
public class AdInMapService extends Service implements Handler.Callback {

    private static final String TAG = "AdInMapService";

    /**
     * Actions broadcast through LocalBroadcastManager when a run ends: DOWNLOADED after the last
     * conf has been processed, EMPTY on a request error or an empty conf list.
     */
    public static final String AD_IN_MAP_DOWNLOADED = "com.telsavel.android.viamichelinmobile._old.service.AD_IN_MAP_DOWNLOADED";
    public static final String AD_IN_MAP_EMPTY      = "com.telsavel.android.viamichelinmobile._old.service.AD_IN_MAP_EMPTY";

    // Prefs file name
    private static final String AD_IN_MAP_PREFS = "AD_IN_MAP_PREFS";

    /**
     * Handler message codes: 0, 3 and 4 advance the image chain, 5 marks it complete, 1 and 6 end
     * the run, and 2 drops the current conf.
     */
    private static final int MESSAGE_CONF_DOWNLOAD_FINISH        = 0;
    private static final int MESSAGE_CONF_DOWNLOAD_ERROR         = 1;
    private static final int MESSAGE_CONF_DOWNLOAD_CANCEL        = 2;
    private static final int MESSAGE_IMAGE_DEFAULT_DOWNLOAD_FINISH  = 3;
    private static final int MESSAGE_IMAGE_SELECTED_DOWNLOAD_FINISH = 4;
    private static final int MESSAGE_POI_ICON_DOWNLOAD_FINISH       = 5;
    private static final int MESSAGE_CONF_DOWNLOAD_EMPTY            = 6;

    /**
     * Base names of the three images per conf. The stored file name adds the conf type, so there
     * is one file set per type, e.g. ad_in_map_icon.png_T.png for type T.
     */
    private static final String POI_ICON_NAME          = "ad_in_map_icon.png";
    private static final String BTN_DEFAULT_STATE_NAME  = "ad_in_map_default_3_5.9.png";
    private static final String BTN_SELECTED_STATE_NAME = "ad_in_map_selected_3_5.9.png";

    private static final String MDPI = "mdpi";
    private static final String HDPI = "hdpi";
    private static final String XHDPI = "xhdpi";
    private static final String XXHDPI = "xxhdpi";
    private static final String XXXHDPI = "xxxhdpi";

    /**
     * Conf whose images are being fetched. Its icon URL builds the remote paths and its type names
     * the local files.
     */
    private AdInMapConf mAdInMapConf;
    /**
     * Converted list from the last successful request. It stays null until onSuccess runs.
     */
    private List<AdInMapConf> selectedConfs;
    private Handler           localHandler;
    /**
     * Index of the next conf to process. launchIconDownload sets it to its argument and then
     * increments it, so downloadEnded reads the current conf at mIndex-1.
     */
    private int mIndex = 0;
    /**
     * Written by saveIconOnStorage. It is true only when the open, the write and the close all
     * succeeded.
     */
    private boolean mIconSaved = false;
    /**
     * Static flags shared by every instance. isDLOk means all three images of the current conf
     * were stored, and isServiceLaunched blocks a second request until the run broadcasts its end.
     */
    private static boolean isDLOk              = false;
    private static boolean isServiceLaunched   = false;

    /**
     * Concatenates the URL, the density folder and the file name, with a slash only before the
     * name, so iconUrl must end with its own separator; e.g. base/ + xhdpi + ad_in_map_icon.png
     * gives base/xhdpi/ad_in_map_icon.png.
     */
    public static String buildImageResourcePath(final String iconUrl, final String imageName,
                                                final String targetScreenDensity) {
        final StringBuilder imageUrl = new StringBuilder(iconUrl);
        imageUrl.append(targetScreenDensity);
        imageUrl.append("/");
        imageUrl.append(imageName);
        return imageUrl.toString();
    }

    /**
     * Check if current language list contains valid AdInMap/
     *
     * @param context Interface to global information about an application environment
     * @return {@code true} if the current language list of AdInMap not empty otherwise {@code false}.
     */
    public static boolean isAdInMapForCurrentLanguage(final Context context) {

        // True only for a non-null, non-empty list from getAdinMapConfByLanguage.
        final List<AdInMapConf> confs = AdInMapConf.getAdinMapConfByLanguage(context);
        if (confs == null || confs.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Retrieve the AdInMap icon from internal storage.
     *
     * @param context Interface to global information about an application environment
     * @return  Drawable instance with AdInMap icon or {@code null} if there is no icon saved for the map type.
     */
    public static Drawable getNinePatchIcon(final Context context, final String type) {
        // Null when no icon was saved for this type or the file cannot be decoded.
        return readIconFromStorage(context, POI_ICON_NAME, type);
    }

    /**
     * The file name is the base name + "_" + type + ".png", the same pattern that
     * saveIconOnStorage and removeIconFromStorage use.
     */
    private static Drawable readIconFromStorage(final Context context, final String iconName, final String type) {

        Drawable ninePathDrawable = null;
        Bitmap updatedIcon = null;

        try {

            final FileInputStream fis = context.openFileInput(iconName + "_" + type + ".png");
            updatedIcon = BitmapFactory.decodeStream(fis);
            fis.close();

        } catch (final Exception e) {
            e.printStackTrace();
        }

        if (updatedIcon != null) {

            // A bitmap that carries nine-patch chunk data becomes a stretchable NinePatchDrawable
            // with empty padding. Any other bitmap is wrapped as a plain BitmapDrawable.
            final byte[] chunk = updatedIcon.getNinePatchChunk();

            if (chunk == null) {
                ninePathDrawable = new BitmapDrawable(context.getResources(), updatedIcon);
            } else {
                ninePathDrawable = new NinePatchDrawable(context.getResources(), updatedIcon, chunk, new Rect(), null);
            }
        }

        return ninePathDrawable;
    }

    /**
     * Retrieve the AdInMap selected button icon from internal storage.
     *
     * @param context Interface to global information about an application environment
     * @return  Drawable instance with AdInMap selected button.
     */
    public static Drawable getNinePatchBtnSelected(final Context context, final String type) {
        return readIconFromStorage(context, BTN_SELECTED_STATE_NAME, type);
    }

    /**
     * Retrieve the AdInMap default button icon from internal storage.
     *
     * @param context Interface to global information about an application environment
     * @return  Drawable instance with AdInMap default button.
     */
    public static Drawable getNinePatchBtnDefault(final Context context, final String type) {
        return readIconFromStorage(context, BTN_DEFAULT_STATE_NAME, type);
    }

    @Override
    public boolean handleMessage(final Message msg) {

        // Each image-finished code starts the next image, giving the fixed order default button,
        // selected button, POI icon. Only reaching code 5 sets isDLOk before downloadEnded.
        switch (msg.what) {

            case MESSAGE_CONF_DOWNLOAD_FINISH:
                triggerImageDownload(BTN_DEFAULT_STATE_NAME, MESSAGE_IMAGE_DEFAULT_DOWNLOAD_FINISH);
                break;
            case MESSAGE_IMAGE_DEFAULT_DOWNLOAD_FINISH:
                triggerImageDownload(BTN_SELECTED_STATE_NAME, MESSAGE_IMAGE_SELECTED_DOWNLOAD_FINISH);
                break;
            case MESSAGE_IMAGE_SELECTED_DOWNLOAD_FINISH:
                triggerImageDownload(POI_ICON_NAME, MESSAGE_POI_ICON_DOWNLOAD_FINISH);
                break;
            // An unusable conf clears the prefs and deletes its files. downloadEnded then skips
            // saving it, because isDLOk is false, and moves to the next index.
            case MESSAGE_CONF_DOWNLOAD_CANCEL:
                resetData();
                downloadEnded();
                break;
            // A request error and an empty list both end the whole run with AD_IN_MAP_EMPTY.
            case MESSAGE_CONF_DOWNLOAD_ERROR:
            case MESSAGE_CONF_DOWNLOAD_EMPTY:
                sendBroadcastAndStopService(AD_IN_MAP_EMPTY);
                break;
            case MESSAGE_POI_ICON_DOWNLOAD_FINISH:
                isDLOk = true;
                downloadEnded();
                break;
            default:
                resetData();
                break;
        }
        // Returning false also lets Handler dispatch to its own handleMessage, which does nothing
        // for a plain Handler.
        return false;
    }

    private void resetData() {

        // Clears the whole AD_IN_MAP_PREFS file, then deletes the three image files named with the
        // current conf's type.
        final SharedPreferences sp = getSharedPreferences(AD_IN_MAP_PREFS,0);
        sp.edit().clear().commit();
        removeIconFromStorage(BTN_DEFAULT_STATE_NAME);
        removeIconFromStorage(BTN_SELECTED_STATE_NAME);
        removeIconFromStorage(POI_ICON_NAME);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        // Static guard: while a run is in progress, further start commands are logged and ignored,
        // so the running chain keeps its handler and index.
        if (!isServiceLaunched) {
            Log.d(AdInMapService.class.getSimpleName(),"Starting service");
            // The handler is bound to the thread calling onStartCommand, so every step message is
            // handled there in send order.
            localHandler = new Handler(this);
            triggerConfDownload();
        } else {
            Log.d(AdInMapService.class.getSimpleName(),"Service is already running");
        }

        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again and starts a new run if the flag is false.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void triggerConfDownload() {
        try {
            // The flag is set before the request is sent, so a second start cannot issue another
            // request.
            if (!isServiceLaunched) {
                isServiceLaunched = true;
                final VMAdInMapConfResponseListener vmAdInMapConfResponseListener = new VMAdInMapConfResponseListener() {

                    @Override
                    public void onSuccess(final VMAdInMapConfRequestResponse response) {
                        // The previously saved conf is deleted on both success and error, so after
                        // a failed request no conf remains stored.
                        AdInMapConf.deleteLastConf(getApplicationContext());
                        selectedConfs = AdInMapConverter.convertVMAdInMapConfs(response.getVmAdInMapConfs());
                        // Processing always starts at the first conf. A null or empty list becomes
                        // MESSAGE_CONF_DOWNLOAD_EMPTY inside launchIconDownload.
                        launchIconDownload(0);
                    }

                    @Override
                    public void onError(final MTPBodyError error) {
                        AdInMapConf.deleteLastConf(getApplicationContext());
                        localHandler.sendEmptyMessage(MESSAGE_CONF_DOWNLOAD_ERROR);
                    }
                };

                final Context ctx = getBaseContext();

                final VMAdInMapConfRequestBuilder vmAdInMapConfRequestBuilder = new VMAdInMapConfRequestBuilder();
                // Exceptions thrown while building or sending the request are only printed.
                vmAdInMapConfRequestBuilder.setListener(vmAdInMapConfResponseListener).setTag(TAG).buildRequest().execute(ctx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchIconDownload(final int index) {

        mIndex = index;

        if (selectedConfs != null && selectedConfs.size()>0) {

            mAdInMapConf = selectedConfs.get(index);
            if (mAdInMapConf != null) {
                if (mAdInMapConf.isConfOk()) {
                    localHandler.sendEmptyMessage(MESSAGE_CONF_DOWNLOAD_FINISH);
                } else {
                    localHandler.sendEmptyMessage(MESSAGE_CONF_DOWNLOAD_CANCEL);
                }
            }
        } else {
            localHandler.sendEmptyMessage(MESSAGE_CONF_DOWNLOAD_EMPTY);
        }
        // sendEmptyMessage only queues the message, so this increment runs before handleMessage.
        // Later steps therefore see mIndex one past the conf being processed; e.g. index 0 leaves
        // mIndex at 1, and downloadEnded saves get(0).
        mIndex++;
    }

    private void triggerImageDownload(final String imageName, final int nextState) {

        // Once the run has ended the flag is false, and the image step goes straight to
        // downloadEnded.
        if (isServiceLaunched) {

            // Display density picks the folder; e.g. 2.625 is above 2.0 and at most 3, so xxhdpi.
            final float screenDensity = getResources().getDisplayMetrics().density;
            final String targetScreenDensity = getTargetScreenDensity(screenDensity);

            final String imageRemotePath = buildImageResourcePath(mAdInMapConf.getIconUrl(), imageName, targetScreenDensity);
            final VMAsyncTask<Object, Object> asyncTask = new VMAsyncTask<>(new VMAsyncTask.OnPostExecuteListener() {

                @Override
                public void onPostExecute(final byte[] result) {

                    // A null result or a failed write means the download failed: the remaining
                    // images of this conf are skipped, and isDLOk stays false, so the conf is not saved.
                    if (result != null) {
                        saveIconOnStorage(imageName, result, mAdInMapConf.getType());
                    }
                    // Only a stored file advances the chain to nextState. For the POI icon that
                    // state is code 5, which completes the conf.
                    if (result != null && mIconSaved) {
                        localHandler.sendEmptyMessage(nextState);
                    } else {
                        removeIconFromStorage(imageName);
                        downloadEnded();
                    }
                }
            }, imageRemotePath);

            asyncTask.execute(new Object());

        } else {
            downloadEnded();
        }
    }

    private String getTargetScreenDensity(final float screenDensity) {
        // Each threshold is an inclusive upper bound: up to 1 gives mdpi, up to 1.5 hdpi, up to 2
        // xhdpi, up to 3 xxhdpi, and above 3 xxxhdpi; e.g. exactly 1.5 gives hdpi.
        return (screenDensity <= 1.0f ? MDPI : screenDensity <= 1.5 ? HDPI : screenDensity <= 2.0 ? XHDPI : screenDensity <= 3 ? XXHDPI : XXXHDPI);
    }

    private void saveIconOnStorage(final String iconName, final byte[] icon, final String type) {

        FileOutputStream fos = null;
        // Reset first, so a failed open leaves it false for the caller's check.
        mIconSaved = false;

        try {
            // MODE_PRIVATE replaces any existing file of the same name, so a newer download
            // overwrites the older image.
            fos = openFileOutput(iconName + "_" + type + ".png", MODE_PRIVATE);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fos != null) {

            try {
                fos.write(icon);
                mIconSaved = true;
            } catch (final IOException e) {
                e.printStackTrace();
            }

            // Close is attempted even after a failed write, and a close failure also marks the
            // icon as not saved.
            try {
                fos.close();
            } catch (final IOException e) {
                mIconSaved = false;
                e.printStackTrace();
            }
        }
    }

    private void removeIconFromStorage(final String iconName) {
        // Does nothing until a conf is selected, because the type in the file name comes from it.
        if (mAdInMapConf != null) {
            deleteFile(iconName + "_" + mAdInMapConf.getType() + ".png");
        }
    }

    /**
     * Finishes the conf at mIndex-1. It saves that conf only if all its images arrived, clears
     * isDLOk for the next conf, then either starts index mIndex or, after the last conf,
     * broadcasts AD_IN_MAP_DOWNLOADED and stops. E.g. with two confs, finishing index 0 (mIndex 1)
     * starts index 1, and finishing that one (mIndex 2) ends the run.
     */
    public void downloadEnded() {
        try{
            saveAdInMapConf(selectedConfs.get(mIndex-1));
            isDLOk = false;
            if (mIndex<selectedConfs.size()) {
                launchIconDownload(mIndex);
            }else{
                MLog.d(TAG, "AdInMap Icon downloaded");
                sendBroadcastAndStopService(AD_IN_MAP_DOWNLOADED);
            }
        }catch (Exception e){
            MLog.d(TAG, "AdInMapService - downloadEnded Exception");
        }
    }

    private void sendBroadcastAndStopService(final String img_dl_ended) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(img_dl_ended);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        // Clearing the static flag before stopSelf lets the next start command begin a fresh run.
        isServiceLaunched = false;
        stopSelf();
    }

    private void saveAdInMapConf(final AdInMapConf adInMapConf) {
        // Saving needs a non-null conf that reports itself OK and a completed image set.
        if (adInMapConf != null && adInMapConf.isConfOk() && isDLOk) {
            AdInMapConf.save(getApplicationContext(), adInMapConf);
        }
    }
}
