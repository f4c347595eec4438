/*
 * Requests the contents of one account folder by appending the folder id to the path the parent
 * class builds. The response is parsed into favourite items by APIRestFavoriteFolderContentParser.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestFavoriteFolderContentParser;

import java.util.List;

public class APIRestFavoriteFolderContentRequest extends APIRestAccountFoldersRequest<List<APIFavoriteItem>> {

	private final String folderId;

	/**
	 * Construit une APIRestRequest pour récupérer le contenu d'un dossier d'un
	 * compte MyMichelin.
	 * 
	 * @param in_secretKey accountSecretKey
	 * @param folderId folderId
	 */
	public APIRestFavoriteFolderContentRequest(String in_secretKey, String folderId) {
		super(in_secretKey);
		this.folderId = folderId;
		setResponseParser(new APIRestFavoriteFolderContentParser());
	}

	@Override
	public String getURLSpecificPart() {
		// If the parent path is P and the folder is "7", the result is "P/7". A null folderId is
		// appended as the text "null".
		StringBuilder specificPart = new StringBuilder(super.getURLSpecificPart());
		specificPart.append("/").append(folderId);
		return specificPart.toString();

	}

	@Override
	protected String getPoiMpmFieldsList() {
		return null;
	}


}
