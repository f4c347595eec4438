/*
 * Builds the POST request that creates a favourites folder for the account. The path includes the
 * secret key ("apir/2/myvm.json/private/<key>/fav-folders/create"), and the folder name is added
 * to the parent's arguments under "name". The response is parsed by an
 * APIRestAccountFavoritesParser for the given folder class.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountFavoritesParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requête de POST au serveur d'api.telsavel pour ajouter un dossier dans les favoris du
 * compte de l'utilisateur courant.
 * 
 */

public class APIRestFavoriteFolderAddRequest<T extends APIFolder> extends APIRestAccountFoldersRequest<List<T>> {

	protected static final String NAME = "name";

	protected final static String URL_SPECIFIC_PART = "myvm.json/private/";
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/2/";
	protected final static String URL_SPECIFIC_PART_BIS = "/fav-folders/create";

	private final String name;
	private final String signature;

	public APIRestFavoriteFolderAddRequest(Class<T> classInstance, String secretKey, String name) {
		super(secretKey);
		this.name = name;
		this.signature = secretKey;
		this.setResponseParser(new APIRestAccountFavoritesParser<T>(classInstance));
	}

	@Override
	public String getURLSpecificPart() {
		// For a key "abc", this gives "apir/2/myvm.json/private/abc/fav-folders/create".
		return URL_SPECIFIC_PART_PREFIX+URL_SPECIFIC_PART+signature+URL_SPECIFIC_PART_BIS;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		final Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());
		List<String> names = new ArrayList<String>();
		// If the name is null, no "name" argument is sent; the parent's arguments are returned
		// unchanged.
		if (name != null){
			names.add(name);
			args.put(NAME, names);
		}

		return args;
	}

	@Override
	protected String getPoiMpmFieldsList() {
		return null;
	}

}
