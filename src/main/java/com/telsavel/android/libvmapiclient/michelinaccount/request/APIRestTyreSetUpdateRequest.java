/*
 * Requests the update of an existing tyre set: it uses the "update" service of the shared base and
 * adds the tyre set's id to the base arguments.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class APIRestTyreSetUpdateRequest<T extends APITyreSet> extends
		APIRestTyreSetRequest<T> {

	/**
	 * Same key name as the delete request's id argument.
	 */
	private final String ID_KEY = "id";

	public APIRestTyreSetUpdateRequest(final APITyreSet tyreSet,
			final String signature, final Class<T> tyreSetInstanceClass) {

		super(tyreSet, signature, tyreSetInstanceClass, "update");
	}

	@Override
	public Map<String, List<String>> getURLArguments() {

		// The base already returns a new HashMap, so the id can be added to it directly.
		final Map<String, List<String>> args = super.getURLArguments();

		final List<String> id = new ArrayList<String>();
		// The id is sent in its text form.
		id.add("" + tyreSet.getId());
		args.put(ID_KEY, id);

		return args;
	}

}
