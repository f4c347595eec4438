/*
 * Loads map tile bitmaps in the background for a listener, serving them from a TileBitmapCache
 * when it can and otherwise fetching them over HTTP. Callers queue requests with requestBitmap.
 * One worker thread, started by startProcessing, waits on the provider's monitor, takes the queued
 * requests in order, and starts a short-lived download thread for each cache miss; that thread
 * decodes and caches the tile. When processStreamedTiles raises its flag, queued streamed requests
 * are grouped by layer, and each layer with several tiles goes out as one multipart request. Both
 * queues and the flag are guarded by the provider's monitor, while the cache is locked on itself.
 */
package com.telsavel.android.libmapmichelin.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.telsavel.android.libmapmichelin.apijs.TileMultipartRequest;
import com.telsavel.android.libmapmichelin.apijs.TileRequest;
import com.telsavel.android.libmapmichelin.map.MicrosoftMetaData;
import com.telsavel.android.libvmapiclient.APIRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;

public class TileBitmapProvider 
{
	private static final String TAG	= TileBitmapProvider.class.getSimpleName();
	
	/**
	 * Called only from background threads: the worker thread for cache hits and the download
	 * threads for fetched tiles.
	 */
	private final TileBitmapProviderListener	listener;
	
	/**
	 * Shared by the worker and the download threads; every lookup and every insertion locks on
	 * this object.
	 */
	private final TileBitmapCache				tileCache;
	/**
	 * Passed unchanged into each tile URL and multipart request; it stays null until setMsMetaData
	 * is called.
	 */
	private MicrosoftMetaData					msMetaData;
	
	/**
	 * FIFO queue of requests waiting for a cache lookup, guarded by the provider's monitor; the
	 * worker always takes index 0.
	 */
	private final List<TileBitmapRequest> 		pendingRequests;
	/**
	 * Fetched in per-layer batches once processStreamedRequests is set; the worker clears it after
	 * handing its contents off.
	 */
	private final List<TileBitmapRequest> 		pendingStreamedRequests;
	
	/**
	 * Null while no worker runs; startProcessing replaces it each time it is called.
	 */
	private TileBitmapRequestProcessor			requestProcessor;
	/**
	 * Set by processStreamedTiles and reset by the worker after each pass, always under the
	 * provider's monitor.
	 */
	private boolean								processStreamedRequests;
	
	
	/**
	 * Both queues start with room for 20 requests; no thread runs until startProcessing is called.
	 */
	public TileBitmapProvider(Context in_context, TileBitmapProviderListener listener)
	{
		this.tileCache			= new TileBitmapCache(in_context);
		this.pendingRequests	= new ArrayList<TileBitmapRequest>(20);
		this.pendingStreamedRequests	= new ArrayList<TileBitmapRequest>(20);
		this.listener			= listener;
		
	}


	/**
	 * Applies to tile URLs and multipart requests built after this call.
	 */
	public void setMsMetaData(MicrosoftMetaData msMetaData) 
	{
		this.msMetaData = msMetaData;
	}
	
	public void startProcessing()
	{
		// Stopping first keeps at most one worker alive, even if startProcessing is called twice.
		stopProcessing();
		
		tileCache.activate();
		
		this.requestProcessor	= new TileBitmapRequestProcessor();
		this.requestProcessor.setName("RequestProcessor");
		this.requestProcessor.start();
	}
	
	
	public void stopProcessing()
	{
		tileCache.unactivate();
		
		if (this.requestProcessor != null)
        {
        	// The interrupt wakes the worker if it is blocked in wait; join then blocks the caller
        	// until run returns.
        	this.requestProcessor.interrupt();
            
            try 
            {
            	this.requestProcessor.join();
            } 
            catch (InterruptedException e) 
            {
            	// If the caller is interrupted during join, the worker may still be running, but
            	// the reference is cleared anyway.
            	Log.e(TAG, "InterruptedException", e);
            }
             
            this.requestProcessor	= null;
        }
	}
	
    public void processStreamedTiles() 
    {
        // The monitor must be held both to change the flag and to call notify, which otherwise
        // throws IllegalMonitorStateException.
        synchronized(this)
        {
	    	this.processStreamedRequests	= true;
	        // Only the worker waits on this monitor, so a single notify is enough to wake it.
	        this.notify();
        }
    }
    
    public void requestBitmap(TileBitmapRequest	in_request)
    {
    	synchronized(this)
    	{
			// TileBitmapRequest does not override equals, so this only skips the same object
			// queued twice; a second object for the same tile is queued again.
			if (!this.pendingRequests.contains(in_request))
			{
				this.pendingRequests.add(in_request);
				this.notify();
			}
		}
    }
    
    public void cancelRequestBitmap(TileBitmapRequest	in_request)
    {
    	synchronized(this)
    	{
			// Only removes requests that are still queued; a request whose download thread has
			// already started still reports to the listener.
			this.pendingRequests.remove(in_request);
			this.pendingStreamedRequests.remove(in_request);
		}
    }
	
    
    
    /* Private classes */
    private class TileBitmapRequestProcessor extends Thread
    {
    	public void run()
        {	
        	while (!this.isInterrupted()) 
        	{
        		synchronized(TileBitmapProvider.this)
        		{
		        	// The condition is checked again after each wakeup, so a spurious wakeup or a
		        	// notify for work already handled puts the worker back to sleep.
		        	while (!this.isInterrupted() && pendingRequests.size() == 0 && !processStreamedRequests)
		        	{
	   					try 
	   					{
	   						TileBitmapProvider.this.wait();
	   					} 
	   					catch (InterruptedException e) 
	   					{
	   						// Catching InterruptedException clears the interrupt status; setting
	   						// it again lets the isInterrupted checks end every loop and run.
	   						this.interrupt();
	   					}
		        	}
        		}
		       
	        	if (!this.isInterrupted())
		        {
	        		synchronized(TileBitmapProvider.this)
	        		{
			        	// The monitor is held for the whole drain, so requestBitmap and
			        	// cancelRequestBitmap block until the queue is empty; requests the
			        	// listener adds from this thread during a cache hit are drained in the
			        	// same pass.
			        	while (!this.isInterrupted() && (pendingRequests.size() > 0 || processStreamedRequests))
			        	{
			        		while (!this.isInterrupted() && pendingRequests.size() > 0)
				        	{
			        			if (pendingRequests.size() > 0)
		    					{
			        				// Oldest first: with the queue [A, B], A is looked up and
			        				// dispatched before B.
			        				final TileBitmapRequest lc_request = pendingRequests.get(0);
			        				pendingRequests.remove(0);
		     				 
				    		        TileBitmap tileBitmap;
				        			
				    		        synchronized(tileCache) 
				    		        {
					    		        // The cache has its own lock because download threads
					    		        // insert into it without holding the provider's monitor.
					    		        tileBitmap	= tileCache.cachedTileBitmap(
						    		        									 lc_request.getLayerIndex(),
						    		        									 lc_request.getTileHash(), 
					    		        										 lc_request.getMapReferential().getTimeToLive());
				    		        }
			    		        
				                if (tileBitmap == null)
				                {
				                	processTileBitmapRequest(lc_request);
				                } 
				                else 
				                {
				                	// A cache hit reaches the listener on this worker thread while
				                	// the provider's monitor is held.
				                	notifyOnBitmapLoaded(lc_request, tileBitmap);
				                }
		    					}
				        	}
				        	
				        	// Streamed requests are handled only after the regular queue is empty.
				        	if (processStreamedRequests && pendingStreamedRequests.size() > 0) 
				            {
								processStreamedTileBitmapRequest(pendingStreamedRequests);
								pendingStreamedRequests.clear();
				            }
				            // Reset even when no streamed requests were waiting, so one
				            // processStreamedTiles call triggers at most one batch pass.
				            processStreamedRequests	= false;
				        	
			        	}
	        		}
		        }
        	}
        }
    	
    	/**
    	 * Groups requests by layer index, then sends one multipart request for each layer with
    	 * more than one tile and a single-tile request otherwise; for layers {1: [A, B], 2: [C]}
    	 * that is one multipart request for A and B and one TileRequest for C. Layers are visited
    	 * in HashMap order, which is not defined.
    	 */
    	private void processStreamedTileBitmapRequest(List<TileBitmapRequest> requests)
    	{
    		Map<Integer, List<TileBitmapRequest>>	requestsForLayer = new HashMap<Integer, List<TileBitmapRequest>>();
    		
    		for (int i = 0; i < requests.size(); i++)
    		{
    			TileBitmapRequest	lc_request = requests.get(i);
    			
    			Integer				lc_layerIndex	= lc_request.getLayerIndex();
    			List<TileBitmapRequest>	lc_requests	= requestsForLayer.get(lc_layerIndex);
    			if (lc_requests == null)
    			{
    				// New lists, so clearing the caller's list afterwards leaves the batches
    				// intact.
    				lc_requests	= new ArrayList<TileBitmapRequest>();
    				requestsForLayer.put(lc_layerIndex, lc_requests);
    			}
    			lc_requests.add(lc_request);
    		}
    		
    		Iterator<Integer>	lc_layers	= requestsForLayer.keySet().iterator();
    		while (lc_layers.hasNext())
    		{
    			Integer					lc_layerIndex	= lc_layers.next();
    			List<TileBitmapRequest>	lc_requests		= requestsForLayer.get(lc_layerIndex);
    			
    			if (lc_requests.size() > 1)
    			{
    				// The whole layer batch uses the first request's map referential.
    				final TileMultipartRequest	lc_tileRequest	= new TileMultipartRequest(lc_requests.get(0).getMapReferential(), lc_requests, msMetaData);
    				
    				Thread streamedRequestThread = new Thread()
    				{
        	        	public void run()
        	            {
        	              // Each batch gets its own thread and HTTP client, so downloads run in
        	              // parallel and never hold the provider's monitor.
        	              lc_tileRequest.execute(new DefaultHttpClient(), new TileMultipartRequest.TileMultipartRequestHandler()
        	              {
							// Left empty: per-tile results arrive through onTileBitmapReceived,
							// onTileBitmapError and onTileBitmapCancel.
							@Override
							public void onFinish(APIRequest<Void> request, Void responseObject) 
							{
							}

							@Override
							public void onCancel(APIRequest<Void> request) 
							{
								if (request != null && request instanceof TileMultipartRequest)
								{
									// When the whole request is cancelled, each request listed by
									// getLastTileBitmapRequest is reported as cancelled.
									List<TileBitmapRequest>	requestsToCancel = ((TileMultipartRequest)request).getLastTileBitmapRequest();
									if (requestsToCancel != null)
									{
										for (int i = 0; i < requestsToCancel.size(); i++)
										{
											notifyOnBitmapCancelLoading(requestsToCancel.get(i));
										}
									}
								}
							}

							@Override
							public void onError(APIRequest<Void> request, Exception exception) 
							{
								if (request != null && request instanceof TileMultipartRequest)
								{
									// When the whole request fails, each request it lists is
									// reported as failed.
									List<TileBitmapRequest>	requestsToDelete = ((TileMultipartRequest)request).getLastTileBitmapRequest();
									if (requestsToDelete != null)
									{
										for (int i = 0; i < requestsToDelete.size(); i++)
										{
											notifyOnBitmapFailLoading(requestsToDelete.get(i));
										}
									}
								}
							}

							@Override
							public void onTileBitmapReceived(TileMultipartRequest request, TileBitmapRequest tileRequest, byte[] bitmapData) 
							{
								// decodeByteArray returns null for data it cannot decode; the
								// listener then still gets a TileBitmap with a null bitmap, and
								// nothing is cached.
								Bitmap lc_bitmap	= BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
								TileBitmap			tileBitmap	= new TileBitmap();
								tileBitmap.setBitmap(lc_bitmap);
								
								if (lc_bitmap != null)
								{
									// The raw bytes are attached only around the cache insertion
									// and released with disposeSource right after it.
									tileBitmap.setBitmapSource(bitmapData);
									synchronized(tileCache)
									{
										tileCache.addTileBitmap(tileBitmap, tileRequest.getLayerIndex(), tileRequest.getTileHash(), tileRequest.getMapReferential().getTimeToLive());
									}
									
									tileBitmap.disposeSource();
								}

								notifyOnBitmapLoaded(tileRequest, tileBitmap);
							}

							@Override
							public void onTileBitmapError(
									TileMultipartRequest request,
									TileBitmapRequest tileRequest, Exception error) 
							{
								notifyOnBitmapFailLoading(tileRequest);
							}

							@Override
							public void onTileBitmapCancel(
									TileMultipartRequest request,
									TileBitmapRequest tileRequest) 
							{
								notifyOnBitmapCancelLoading(tileRequest);

							}
        	              });
        	            }
        	    	};
        	    	streamedRequestThread.start();
    			}
    			else
    			{
    				processTileBitmapRequest(lc_requests.get(0));
    			}
    		}
    	}
    	
	    private void processTileBitmapRequest(final TileBitmapRequest in_request) 
	    {
	    	// The URL comes from the request's map referential and the current msMetaData.
	    	final TileRequest	lc_tileRequest	= new TileRequest(in_request.getMapReferential().urlOfTileImageForRequest(in_request, msMetaData));
	    	Thread streamedRequestThread = new Thread()
	    	{
	        	public void run()
	            {
	              lc_tileRequest.execute(new DefaultHttpClient(), new APIRequest.APIRequestHandler<byte[]>() 
	              {
					@Override
					public void onFinish(APIRequest<byte[]> request, byte[] responseObject) 
					{
						// Same steps as onTileBitmapReceived: a body that cannot be decoded yields
						// a TileBitmap with a null bitmap, which is delivered but not cached.
						Bitmap 			lc_bitmap	= BitmapFactory.decodeByteArray(responseObject, 0, responseObject.length);
						TileBitmap		tileBitmap	= new TileBitmap();
						tileBitmap.setBitmap(lc_bitmap);
						
						if (lc_bitmap != null)
						{
							tileBitmap.setBitmapSource(responseObject);

							synchronized(tileCache)
							{
								tileCache.addTileBitmap(tileBitmap, in_request.getLayerIndex(), in_request.getTileHash(), in_request.getMapReferential().getTimeToLive());
							}
							
							tileBitmap.disposeSource();
						}
						
						notifyOnBitmapLoaded(in_request, tileBitmap);
					}

					// Left empty, so a cancelled single-tile download gives the listener no
					// callback, unlike the multipart path.
					@Override
					public void onCancel(APIRequest<byte[]> request) 
					{
					}

					@Override
					public void onError(APIRequest<byte[]> request, Exception exception) 
					{
						notifyOnBitmapFailLoading(in_request);
					}
	              });
	            }
	    	};
	    	streamedRequestThread.start();
  	    }
	    
	    /**
	     * Calls the listener on the current thread, with no locking or thread switch.
	     */
	    private void notifyOnBitmapLoaded(TileBitmapRequest		request, TileBitmap tileBitmap)
	    {
	    	listener.onBitmapLoaded(request, tileBitmap);
	    }
	    
	    private void notifyOnBitmapFailLoading(TileBitmapRequest		request)
	    {
	    	listener.onBitmapFailLoading(request);
	    }
	    
	    private void notifyOnBitmapCancelLoading(TileBitmapRequest		request)
	    {
	    	listener.onBitmapCancelLoading(request);
	    }
    }
    
    /**
     * Outcomes of a tile request: loaded (the bitmap may be null if decoding failed), failed, or
     * cancelled.
     */
    public interface TileBitmapProviderListener
    {
    	void onBitmapLoaded(TileBitmapRequest request, TileBitmap loadedBitmap);
    	void onBitmapFailLoading(TileBitmapRequest request);
    	void onBitmapCancelLoading(TileBitmapRequest request);
    }

}
