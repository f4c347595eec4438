package com.sylario.adinapps.model;

import android.text.TextUtils;

import com.sylario.adinapps.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.http.util.EncodingUtils;

/**
 * This class is used to obtain and set display records queue order to restore
 * list persistence (for activity changes or service restart).
 */
public final class DisplayRecordsQueueManager {

	public static final String URL_FILENAME = "url_list.txt";

	/**
	 * Obtain the Url list from the file where it is stored, add them to a
	 * ArrayList.
	 * @return a ArrayList of Url (String) values containing Url list from cache
	 */
	protected static ArrayList<String> getUrlListFromCache() {
			
		String temp;
		ArrayList<String> displayRecordsQueue = new ArrayList<String>();

		try {
			byte[] urlList = FileUtils.readBytesFromFile(URL_FILENAME);
			if (urlList.length > 0) {
				StringTokenizer token = new StringTokenizer(EncodingUtils.getString(urlList, "US-ASCII"), "\n");
				while (token.hasMoreElements()) {
					temp = token.nextToken();
					if (!TextUtils.isEmpty(temp) && temp != null
							&& !"null".equals(temp)) {

						displayRecordsQueue.add(temp);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return displayRecordsQueue;
	}

	/**
	 * Store current Url list in a token separating the different Url.
	 * @param displayRecordsQueue (<String> UrlList to be saved)
	 */
	protected static void saveUrlListOnCache(ArrayList<String> displayRecordsQueue) {

		// delete previous information stored in file
        FileUtils.deleteFile(URL_FILENAME);
        
        // store the new list
		try {
	        FileUtils.createFile(URL_FILENAME);
	        
	        if (!displayRecordsQueue.isEmpty()) {
				
				String temp = "";
				for (int i = 0 ; i < displayRecordsQueue.size() ; i++) {
					
					temp = temp + displayRecordsQueue.get(i) + "\n";
				}
				
				byte[] url = EncodingUtils.getBytes(temp,"US-ASCII");
				FileUtils.writeBytesToFile(URL_FILENAME, url);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

}
