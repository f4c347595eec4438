package com.garvetor.android.itinerary.listener;

import com.google.gson.Gson;
import com.garvetor.android.itinerary.parser.MTPJsonParser;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPResponseListener;

/**
 * This class listens to responses and return them as JsonObject or MITItinerary data
 * transfer object accordingly.
 * 
 * 
 * @param <T>
 *            response type of {@link AbstractItiListener#onSuccess(Object, String)}.
 */
public class ItiResponseListener<R, T> extends MTPResponseListener<R> {

	/** The abstract iti listener. */
	private final AbstractItiListener<T> abstractItiListener;

	/** The json parser that parse entity responses. */
	private final MTPJsonParser<T> mtpJsonParser;

	/**
	 * Create an instance of ItiResponseListener with the parameters given as
	 * input.
	 * 
	 * @param abstractItiListener
	 *            the abstract iti listener.
	 * @param mtpJsonParser
	 *            the mtp json parser.
	 */
	public ItiResponseListener(AbstractItiListener<T> abstractItiListener, MTPJsonParser<T> mtpJsonParser) {
		this.abstractItiListener = abstractItiListener;
		this.mtpJsonParser = mtpJsonParser;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garvetor.nf.MTPResponseListener#onSuccess(java.lang.Object)
	 */
	@Override
	public void onSuccess(final R response) {
		// try to parse the JSON into the corresponding object defined by the user
		try {
			// The response object is serialized with Gson so the parser always receives a JSON
			// string, which is also handed on as is.
			final String jsonResponse = new Gson().toJson(response);
			// Any exception is turned into onError with code -1 and the exception's localized
			// message, which may be null. This includes one thrown by the listener's own
			// onSuccess.
			this.abstractItiListener.onSuccess(mtpJsonParser.handleResponse(jsonResponse), jsonResponse);
		} catch (final Exception e) {
			// if a problem occurs then call the onErrorListener with the parsing exception
			this.abstractItiListener.onError(new MTPBodyError(-1, e.getLocalizedMessage()));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garvetor.nf.MTPResponseListener#onError(com.garvetor.nf.MTPBodyError)
	 */
	@Override
	public void onError(final MTPBodyError error) {
		// forward error to the user
		this.abstractItiListener.onError(error);
	}
}
