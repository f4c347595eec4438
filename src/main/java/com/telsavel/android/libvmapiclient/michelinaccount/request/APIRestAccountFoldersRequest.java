package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for folders/config access request
 * 
 */
public abstract class APIRestAccountFoldersRequest<T> extends APIRestRequest<T> {

	private static final String URL_SPECIFIC_PART_PREFIX = "apir/2/";
	private static final String URL_SPECIFIC_PART = "myvm.json/private/";
	private static final String URL_SPECIFIC_PART_BIS = "-folders";
	private static final String FOLDER_TYPE = "fav";
	private static final String FIELD_LIST = "field";
	private static final String READ_REF = "readRef";
	private static final String FOLDER = "folder";
	private static final String POI_MPM = "poi";
	private static final String OBFUSCATION_KEY = "obfuscation";
	private final String accountSignature;

	protected APIRestAccountFoldersRequest(String accountSignature) {
		super();
		this.accountSignature = accountSignature;
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + getAccountSignature() + "/" + FOLDER_TYPE + URL_SPECIFIC_PART_BIS;
	}

	/**
	 * @return type of details
	 */
	protected String getFileTypeForDetails() {
		// Default readRef value; an override returning "poi" makes getURLArguments also send the
		// field list. It must not return null, because equals is called on the result.
		return FOLDER;
	}

	/**
	 * @return A list containing all the fields wanted for POIs
	 */
	protected abstract String getPoiMpmFieldsList();

	protected String getAccountSignature() {
		return accountSignature;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		// Writes directly into the map returned by the superclass instead of a copy.
		final Map<String, List<String>> args = super.getURLArguments();
		final List<String> fileTypes = new ArrayList<String>();
		fileTypes.add(getFileTypeForDetails());
		args.put(READ_REF, fileTypes);
		// getFileTypeForDetails is called a second time here, so an override should return the
		// same value on each call.
		if (getFileTypeForDetails().equals(POI_MPM)) {
			final List<String> fields = new ArrayList<String>();
			fields.add(getPoiMpmFieldsList());
			args.put(FIELD_LIST, fields);
		}
		final List<String> obsfucation = new ArrayList<String>();
		obsfucation.add("false");
		args.put(OBFUSCATION_KEY, obsfucation);
		return args;
	}
}
