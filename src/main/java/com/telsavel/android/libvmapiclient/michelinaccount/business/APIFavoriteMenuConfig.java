/*
 * Collects menu settings for favourites: a map from target app id to an icon part string, a list
 * of actions built from five strings each, a timestamp, and translations of menu labels keyed
 * first by label id and then by language. The getters return the live collections, so callers can
 * change them in place.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class APIFavoriteMenuConfig implements Parcelable
{	
	private HashMap<String, String> iconTargetAppMap;
	private ArrayList<APIFavoriteAction> actionList;
	private long timestamp;
	/**
	 * Static, so every instance in the process shares one bitmap map, and getIconBitmap returns
	 * that same map, not a copy.
	 */
	private static HashMap<String, Bitmap> iconsBitmap = new HashMap<String, Bitmap>();
	private HashMap<String, HashMap<String, String>> labelMenuTradMap;
	
	public APIFavoriteMenuConfig()
	{
		this.iconTargetAppMap = new HashMap<String, String>();
		this.labelMenuTradMap = new HashMap<String, HashMap<String, String>>();
		this.actionList = new ArrayList<APIFavoriteAction>();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	
	public HashMap<String, String> getIconTargetAppMap()
	{
		return iconTargetAppMap;
	}
	
	public ArrayList<APIFavoriteAction> getActionList()
	{
		return actionList;
	}
	
	public void addTargetApp(String idTargetApp, String iconSpecificPart)
	{
		this.iconTargetAppMap.put(idTargetApp, iconSpecificPart);
	}
	
	public void addTypeFavoriAction(String favoriType, String targetAppId, String favoriteMenuItemLabel, String targetAppPackageName, String statisticTagToSend)
	{
		this.actionList.add(new APIFavoriteAction(favoriType, targetAppId, favoriteMenuItemLabel, targetAppPackageName, statisticTagToSend));
	}
	
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
	
	public long getTimestamp()
	{
		return timestamp;
	}
	
	public static HashMap<String, Bitmap> getIconBitmap()
	{
		return iconsBitmap;
	}
	
	/**
	 * Creates the inner language map the first time a label id appears. For example,
	 * ("fr","m1","A") then ("en","m1","B") gives {m1: {fr: A, en: B}}. A repeated lang for the
	 * same id replaces the earlier text.
	 */
	public void addMenuLabelTrad(String lang, String labelMenuid, String labelMenuTrad)
	{
		if (! this.labelMenuTradMap.containsKey(labelMenuid))
		{
			HashMap<String, String> traddMap = new HashMap<String, String>();
			this.labelMenuTradMap.put(labelMenuid, traddMap);
		}
		
		this.labelMenuTradMap.get(labelMenuid).put(lang, labelMenuTrad);
	}
	
	public HashMap<String, HashMap<String, String>> getMenuLabelTradMap()
	{
		return this.labelMenuTradMap;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
	}
}
