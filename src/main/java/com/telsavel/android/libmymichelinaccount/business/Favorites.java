/*
 * Fetches a signed-in user's favorite folders, or the items of one folder, through asynchronous
 * API requests, and passes the results to an optional listener. Each fetch method builds a request
 * from the session signature and may show a progress dialog through showProgress. It then runs the
 * request, whose finish, cancel and error callbacks each notify the listener first and then
 * dismiss the dialog. Both fetch methods share the dialog field, and each successful fetch appends
 * its results to a list kept for the life of the object.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garvetor.android.R;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountFavoritesFoldersRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoriteFolderContentRequest;

import java.util.ArrayList;
import java.util.List;

public class Favorites
{
    // Listener :
    public interface FavoritesRequestListener
    {
        /**
         * Receives only the folders from the latest response, not the accumulated folders list.
         */
        public void onFavoritesFoldersReceived(List<APIFolder> APIFolders);
        
        /**
         * Receives the accumulated folderContent list itself, so items from earlier content
         * fetches on the same object are included.
         */
        public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> APIFavoriteItems);

        public void onCancel();

        public void onError(Exception exception);
    }

    // Content :
    private final List<APIFolder> folders = new ArrayList<APIFolder>();
    /**
     * Grows with every successful content fetch and is never cleared in this class; it is the same
     * list object handed to onFavoritesFoldersContentReceived.
     */
    private final List<APIFavoriteItem> folderContent = new ArrayList<APIFavoriteItem>();

    private final String userSessionSignature;
    /**
     * May be null; every callback checks it before calling, so a null listener only drops the
     * notifications while the dialog is still handled.
     */
    private final FavoritesRequestListener listener;
    
    /**
     * Shared by both fetch methods: showProgress replaces it, and each request callback dismisses
     * it without setting it back to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Constructor to fetch favorites folders list.
     */
    public Favorites(String userSessionSignature, FavoritesRequestListener listener)
    {
        this.userSessionSignature = userSessionSignature;
        this.listener = listener;
    }

    public Favorites(String userSessionSignature, String folderId, FavoritesRequestListener listener)
    {
        this.userSessionSignature = userSessionSignature;
        this.listener = listener;
    }

    /**
     * Fetches the user's favorites folders. Notify the caller with a callback once available.
     */
    public void fetchUserFavoritesFolders(boolean showProgressView, final Context context)
    {
        final APIRestAccountFavoritesFoldersRequest<APIFolder> request =
            new APIRestAccountFavoritesFoldersRequest<APIFolder>(APIFolder.class, userSessionSignature);
        
        // Runs before the request starts so the dialog is visible while it runs; with
        // showProgressView false it instead dismisses any dialog left from an earlier call.
        showProgress(showProgressView, context);
        
        request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIFolder>>()
        {
            @Override
            public void onFinish(APIRequest<List<APIFolder>> request, List<APIFolder> responseObject)
            {
                // Appends rather than replaces, so two successful fetches on one object leave both
                // responses in folders.
                folders.addAll(responseObject);

                if (listener != null)
                {
                    // The listener runs before the dialog is dismissed, so the dialog is still
                    // showing while the callback handles the folders.
                    listener.onFavoritesFoldersReceived(responseObject);
                }
                
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancel(APIRequest<List<APIFolder>> request)
            {
                if ( listener != null)
                {
                    listener.onCancel();
                }
                
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(APIRequest<List<APIFolder>> request, Exception exception)
            {
                if (listener != null)
                {
                    listener.onError(exception);
                }
                
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            }
        });
    }
    
    /**
     * when appropriate, show/hide the progressDialog 
     */
    protected void showProgress(boolean showProgressView, Context context)
    {
        if ( showProgressView )
        {
            // Dismisses any earlier dialog before the field is pointed at a new one, since that
            // earlier dialog could no longer be dismissed through the field afterwards.
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(context);
            // The context is read only on this branch, so it must be non-null when
            // showProgressView is true.
            progressDialog.setMessage(context.getString(R.string.progress_view_default_message));
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {

                @Override
                public void onCancel(DialogInterface dialog)
                {
                }
            });
            progressDialog.show();
        }
        else if (progressDialog != null)
        {
            // With no new dialog wanted, a dialog still showing from an earlier fetch is dismissed
            // here.
            progressDialog.dismiss();
        }

    }

    /**
     * Fetches a folder content in the favorites.
     */
    public void fetchUserFavoritesFoldersContent(boolean showProgressView, final Context context, String folderId)
    {
        // The folderId is used only for this request and is not stored on the object.
        final APIRestFavoriteFolderContentRequest request = new APIRestFavoriteFolderContentRequest(userSessionSignature,folderId);

        showProgress(showProgressView, context);
        
        request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIFavoriteItem>>()
        {
            @Override
            public void onFinish(APIRequest<List<APIFavoriteItem>> request, List<APIFavoriteItem> responseObject)
            {
                folderContent.addAll(responseObject);

                if (listener != null)
                {
                    // Passes the whole accumulated list rather than responseObject; after fetches
                    // returning 3 and then 2 items, the second call delivers 5.
                    listener.onFavoritesFoldersContentReceived(folderContent);
                }
                
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancel(APIRequest<List<APIFavoriteItem>> request)
            {
                if (listener != null)
                {
                    listener.onCancel();
                }
                
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(APIRequest<List<APIFavoriteItem>> request, Exception exception)
            {
                if (listener != null)
                {
                    listener.onError(exception);
                }
                
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
