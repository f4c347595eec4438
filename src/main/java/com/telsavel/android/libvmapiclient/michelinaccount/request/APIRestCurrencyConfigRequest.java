/*
 * Builds the request for currency rates data, at path "apir/10/getAppData.json2/" with an "entity"
 * argument of "currencies_rates" added to whatever arguments the parent class supplies. The
 * response is parsed by an APIRestCurrencyContentParser created for the entity class given to the
 * constructor. The nested listener interface declares success, error and cancel callbacks, but
 * this class never calls it.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libmymichelinaccount.network.business.CurrencyRates;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestCurrencyContentParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * APIRest Request permettant de récupérer la config.
 * 
 */
public class APIRestCurrencyConfigRequest<T extends CurrencyRates> extends APIRestRequest<List<T>> {



	public interface CurrencyRequestListener {

		public void onSuccess(boolean in_hasNewMapsData);

		public void onError(Exception in_exception);

		public void onCancel();

	}

	protected static final String ENTITY = "entity";
	
	protected final static String URL_SPECIFIC_PART = "getAppData.json2/";
	
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/10/";


	public APIRestCurrencyConfigRequest(Class<T> appDataEntityClass) {
		setResponseParser(new APIRestCurrencyContentParser<T>(appDataEntityClass));
	}

	@Override
	public String getURLSpecificPart() {
		StringBuilder specificPartStringBuilder = new StringBuilder();
		specificPartStringBuilder.append(URL_SPECIFIC_PART_PREFIX);
		specificPartStringBuilder.append(URL_SPECIFIC_PART);
		return specificPartStringBuilder.toString();
	}



	@Override
	public Map<String, List<String>> getURLArguments() {
		// Adds to a new HashMap built from the parent's arguments, so the map the parent returned
		// is not altered.
		final Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());

		List<String> currencies = new ArrayList<String>();
		currencies.add("currencies_rates");
		args.put(ENTITY, currencies);

		return args;
	}



}
