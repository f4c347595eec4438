/*
 * Variant of MTPRestConverter for bodies that are plain JSON with no callback wrapper:
 * removeCallback only reads and trims the text, skipping the pattern check and stripping, while
 * error detection and decoding stay as in the parent.
 */
package com.garvetor.rest.converter;

import java.io.IOException;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;

@Deprecated
public class MTPRestJson2Converter extends MTPRestConverter {

    public MTPRestJson2Converter() {
        super();
    }

    public MTPRestJson2Converter(final Converter converter) {
        super(converter);
    }

    @Override
    protected String removeCallback(final TypedInput body) throws IOException, ConversionException {
        if (body == null) throw new NullPointerException("Body may not be null");
        return convertInputStreamToTrimedString(body.in());
    }
}
