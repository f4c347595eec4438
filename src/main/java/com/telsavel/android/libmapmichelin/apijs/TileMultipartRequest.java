package com.telsavel.android.libmapmichelin.apijs;

import com.telsavel.android.libmapmichelin.map.MicrosoftMetaData;
import com.telsavel.android.libmapmichelin.tile.TileBitmapRequest;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;

/**
 * Perform a request to a tile server.
 */
public class TileMultipartRequest extends APIRestRequest<Void>{
	/**
	 * Callbacks called when a response is received from the server.
	 */
	public interface TileMultipartRequestHandler extends APIRequest.APIRequestHandler<Void> {
		/** Called when the server sent back the requested bitmap */
		public void onTileBitmapReceived(final TileMultipartRequest in_src, final TileBitmapRequest in_request, byte[] in_tileBitmap);
		/** Called if a problem occured with a sub tile request */
		public void onTileBitmapError(final TileMultipartRequest in_src, final TileBitmapRequest in_request, final Exception in_error);
		/** Called during the execution of a tile request with this tile has been cancelled */
		public void onTileBitmapCancel(final TileMultipartRequest in_src, final TileBitmapRequest in_request);
	}
	
	/** Index of the current request */
	private int					currentRequestIndex;
	/** Base url of the server */
	private final String baseUrl;
	/** Reference to the tile requests to handle */
	private final List<TileBitmapRequest>	tileRequests;
	/**
	 * Set by execute. handleResponseEntity calls it, so a response can only be handled after
	 * execute has run.
	 */
	private TileMultipartRequestHandler	handler;
	/** Marker used to find the bitmaps in the returned data */
	private static CharSequence MULTIPART_MARKER = "--XXXtileservermultitileseparatorXXX";
	/** Marker used to find the length of the bitmap in the returned data */
	private static CharSequence	CONTENT_LENGTH_MARKER	= "Content-Length: ";
	/** End of line marker */
	private static CharSequence	END_OF_LINE_MARKER	= "\r\n";
	
	/**
	 * A null referential leaves the base URL null. The order of tileRequest must match the order
	 * of bitmaps in the response, because each bitmap goes to the request at the same position.
	 */
	public TileMultipartRequest(
			MapReferential in_referencial, final List<TileBitmapRequest> tileRequest, final MicrosoftMetaData msMetaData) {
		super();
		this.currentRequestIndex  = 0;
		
		if (in_referencial!= null) {
			// One URL is built for the whole tile list, so a single HTTP response carries every
			// tile.
			baseUrl =  in_referencial.urlOfTileImageForRequest(tileRequest, msMetaData);
		} else {
			baseUrl = null;
		}
		
		this.tileRequests = tileRequest;
	}
	
	/**
	 * Returns the complete url used by the request.
	 * @return The request url.
	 */
	public String getRequestURL() {
		String lc_uri =super.getRequestURL();
		
		// Drops the first seven characters of the base class URL. A URL shorter than that throws
		// StringIndexOutOfBoundsException.
		return lc_uri.substring(7);
		
	}
	
	@Override
	public String getURLBase() {
		return baseUrl;
	}
	
	@Override
	public String getURLSpecificPart() {
		return "";
	}

	/**
	 * Executes the request
	 * @param in_httpClient The Http client used to execute the request.
	 * @param in_handler The handler handling the response from the server.
	 */
	public void execute(HttpClient in_httpClient, final TileMultipartRequestHandler in_handler) {
		this.handler   = in_handler;
		// Reset so that a repeated execute delivers bitmaps from the first tile again.
		this.currentRequestIndex   = 0;
		super.execute(in_httpClient, in_handler);
	}
	
	/**
	 * Executes the request
	 * @param in_httpClient The Http client used to execute the request.
	 * @param in_handler The handler handling the response from the server.
	 * @throws IllegalArgumentException if in_handler is not a TileMultipartRequestHandler
	 */
	@Override
	public void execute(HttpClient in_httpClient, final APIRequest.APIRequestHandler<Void> in_handler) {
		if ((in_handler instanceof TileMultipartRequestHandler)) {
			// The cast selects the typed overload, which does not come back to this method.
			this.execute(in_httpClient, (TileMultipartRequestHandler)in_handler);
		} else {
			throw new IllegalArgumentException("handle should implements TileMultipartRequestHandler");
		}
	}
	
	@Override
	public Void handleResponseEntity(final HttpEntity in_entity) throws Exception {
		// Bitmaps are taken in stream order and matched by position: the Nth bitmap goes to the
		// Nth tile request. A non-numeric Content-Length throws NumberFormatException out of this
		// method.
		final InputStream		lc_stream = in_entity.getContent();
		byte[]		lc_bitmapData;
		lc_bitmapData = extractFirstBitmapFromStream(lc_stream);
		while (lc_bitmapData != null) {
			try {
				// Ok get the bitmap data
				this.handler.onTileBitmapReceived(this, this.tileRequests.get(this.currentRequestIndex), lc_bitmapData);
			} catch (Exception e) {
				// An exception from the handler is reported as an error for the same tile. The
				// index still advances in finally.
				this.handler.onTileBitmapError(this, this.tileRequests.get(this.currentRequestIndex), e);
			} finally {
				this.currentRequestIndex++;
			}
			lc_bitmapData = extractFirstBitmapFromStream(lc_stream);
		}
		lc_stream.close();
		// There is still some requests to process , an error has occured .
		if(this.currentRequestIndex < this.tileRequests.size()) {
			// One shared error goes to every tile that received no bitmap. For example, 4 requests
			// and 3 bitmaps gives one error, for the fourth.
			final Exception lc_error = new Exception("Unable to parse tile");
			for (int i = this.currentRequestIndex; i < this.tileRequests.size(); i++) {
				this.handler.onTileBitmapError(this, this.tileRequests.get(i), lc_error);
			}
		}
		return null;
	}
	
	/**
	 * Find the next occurrence of in_marker in in_stream
	 * @return TRUE if the marker has been found <code>false</code> else.
	 */
	private boolean advanceToStringMarker(InputStream in_stream, CharSequence in_marker) throws IOException {
		// Consumes the stream up to and including the marker. On false the stream is at its end.
		// Each byte is compared as a char, so markers must be single-byte ASCII.
		int lc_read;
		lc_read = in_stream.read();
		int lc_matchPos = 0;
		while (lc_read >= 0) {
			char c = (char)lc_read;
			if (in_marker.charAt(lc_matchPos) == c) {
				lc_matchPos++;
			} else {
				lc_matchPos = 0;
			}
			if (lc_matchPos == in_marker.length()) {
				return true;
			}
			lc_read = in_stream.read();
		}
		return false;
	}
	
	
	/**
	 * Reads in_stream until in_marker is found.
	 * @return A String containing the characters read, <code>null</code> if eof has been reached before in_marker has been found.
	 */
	private String readStringToMarker(InputStream in_stream, CharSequence in_marker) throws IOException {
		// The marker is consumed but not included in the result, e.g. "1500\r\n" gives "1500".
		final StringBuilder lc_builder = new StringBuilder();
		int lc_read;
		lc_read = in_stream.read();
		int lc_matchPos = 0;
		while (lc_read >= 0) {
			char c = (char)lc_read;
			if (in_marker.charAt(lc_matchPos) == c) {
				lc_matchPos++;
			} else {
				if(lc_matchPos >= 0) {
					lc_builder.append(in_marker.subSequence(0,lc_matchPos));
				}
				lc_builder.append(c);
			}
			if (lc_matchPos == in_marker.length()) {
				return lc_builder.toString();
			}
			lc_read = in_stream.read();
		}
		return null;
	}
	
	/**
	 * This method parse the beginning of the input stream and return a byte array
	 * contains the data of the fist bitmap found in the stream.
	 * @return the fist bitmap found in the stream if any, <code>null</code> else
	 */
	protected byte[] extractFirstBitmapFromStream(InputStream in_data) throws IOException, NumberFormatException {
		// Expected part layout: separator, a "Content-Length: N" line, one more line ended by
		// CRLF, then N raw bytes. Returns null when no separator remains or a part is cut off,
		// which ends the caller's loop.
		byte[] lc_bitmap = null;
		if(advanceToStringMarker(in_data, MULTIPART_MARKER)){
			if(!advanceToStringMarker(in_data, CONTENT_LENGTH_MARKER)) {
				return null;
			}
			String lc_str_width = readStringToMarker(in_data, END_OF_LINE_MARKER);
			if(lc_str_width == null) {
				return null;
			}
			
			final int lc_width = Integer.valueOf(lc_str_width);
			// A negative length ends parsing like a missing part. Zero gives an empty array, not
			// null.
			if (lc_width < 0) {
				return null;
			}
			int					lc_totalRead;
			int					lc_read;
			int					lc_leftToRead;
			
			// Skips through the next CRLF, so exactly one further line before the data is
			// expected.
			if(!advanceToStringMarker(in_data, END_OF_LINE_MARKER)) {
				return null;
			}
			
			// The buffer grows with the data actually received instead of trusting the announced length
			final byte[] lc_chunk = new byte[Math.min(lc_width, 8192)];
			final ByteArrayOutputStream lc_output = new ByteArrayOutputStream(lc_chunk.length);
			lc_totalRead = 0;
			while (lc_totalRead < lc_width) {
				// Reads at most 8192 bytes per call: 20000 announced bytes arrive as 8192, 8192
				// and 3616.
				lc_leftToRead = Math.min(lc_width - lc_totalRead, lc_chunk.length);
				lc_read = in_data.read(lc_chunk, 0, lc_leftToRead);
				if (lc_read <0) {
					// If the stream ends early, the bytes read so far are returned, shorter than
					// announced.
					break;
				}
				lc_output.write(lc_chunk, 0, lc_read);
				lc_totalRead += lc_read;
			}
			lc_bitmap = lc_output.toByteArray();
		}
		
		return lc_bitmap;
	}
	
	/**
	 * Returns the tile requests that have not been processed yet
	 * @return the remaining TileBitmapRequests, starting with the current one
	 */
	public List<TileBitmapRequest> getLastTileBitmapRequest() {
		// subList returns a view backed by tileRequests, starting at the tile that would get the
		// next bitmap.
		return tileRequests.subList(currentRequestIndex, tileRequests.size());
	}
}
