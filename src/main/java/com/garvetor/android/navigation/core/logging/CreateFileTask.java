/*
 * Writes a LogFile to a timestamped JSON file in app-specific external storage on a background
 * thread, then shows a short toast on the main thread saying whether the write got through.
 * doInBackground resolves the target path with getFileForExportJson, hands the object to
 * JsonWriter and sets exported, and onPostExecute reads that flag. The context is held weakly, so
 * if it has been collected, neither the file nor the toast is produced.
 */
package com.garvetor.android.navigation.core.logging;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garvetor.android.navigation.core.domain.logging.LogFile;
import com.garvetor.android.navigation.core.utils.DateUtils;
import com.garvetor.android.navigation.core.utils.FilesUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ConcurrentModificationException;
import java.util.Date;

public class CreateFileTask extends AsyncTask<LogFile, Void, Void> {
    private static final String JSON_DIRECTORY = "json_exported";
    private WeakReference<Context> contextWeakReference;
    private JsonWriter writer = new JsonWriter();
    private FilesUtils filesUtils = new FilesUtils();
    /**
     * Written only on the background thread and read in onPostExecute; AsyncTask makes the
     * background write visible to the main-thread callback.
     */
    private boolean exported;


    public CreateFileTask(Context context) {
        this.contextWeakReference = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(LogFile... params) {
        // Only the first argument is used; execute() with no argument would throw
        // ArrayIndexOutOfBoundsException here.
        LogFile logFile = params[0];
        final Context context = contextWeakReference.get();
        if (context != null) {
            try {
                File root = getFileForExportJson(context, JSON_DIRECTORY, logFile.type);
                if (root == null) {
                    return null;
                }
                writer.createJson(logFile, root);
                FilesUtils.notifyExplorer(context, root);
                // Reached whenever createJson returns, including after it swallowed an
                // IOException; only a null path or a ConcurrentModificationException leaves the
                // flag false.
                exported = true;

            } catch (ConcurrentModificationException e) {
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Context context = contextWeakReference.get();
        if (context != null) {
            Toast.makeText(context, exported ? "Upload OK" : "Upload failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a file corresponding to the parameters
     * e.g. &lt;suffix&gt;_yyyyMMddHHmmss.json
     *
     * @param context       The application {@link Context}.
     * @param directoryName The application folder name
     * @param suffix        The string the file name starts with
     * @return File to write to, or null if context null or external storage is unavailable
     */
    public File getFileForExportJson(Context context, String directoryName, String suffix) {
        if (context != null) {
            File directory = context.getExternalFilesDir(directoryName);
            // getExternalFilesDir returns null when external storage is unavailable, and this null
            // is passed up so that doInBackground skips the write.
            if (directory == null) {
                return null;
            }
            directory.mkdirs();
            final String dateFormat = DateUtils.getDateFormat_yyyyMMddHHmmss().format(new Date());
            // For suffix "nav" the name follows nav_yyyyMMddHHmmss.json; two exports of the same
            // type within one second resolve to the same path, and the second write replaces the
            // first.
            return new File(directory, suffix + "_" + dateFormat + ".json");
        }
        return null;
    }
}
