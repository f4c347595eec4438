/*
 * Wraps another Retrofit Converter so that responses wrapped in a callback, such as name(...), can
 * be decoded as plain JSON. fromBody reads the whole body as trimmed UTF-8 text and rejects it
 * with a ConversionException unless it starts with a word followed by '(' and has a later ')'. It
 * then strips the wrapper and throws MTPRestException when the inner JSON carries an error code,
 * and only after that lets the wrapped converter build the result. Request bodies go to the
 * wrapped converter unchanged, and subclasses can replace the reading step by overriding
 * removeCallback(TypedInput).
 */
package com.garvetor.rest.converter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

@Deprecated
public class MTPRestConverter implements Converter {

    /**
     * The pattern is anchored at the start and used with find(), so text after the closing ')'
     * such as a trailing ';' is accepted; DOTALL lets .* span line breaks inside the JSON.
     */
    final static String callbackRegex = "^ *\\w+\\(.*\\)";
    final static Pattern regex = Pattern.compile(callbackRegex, Pattern.DOTALL);

    protected final Converter converter;

    public MTPRestConverter() {
        // With no argument, a Gson-based converter with default Gson settings does the final
        // decoding.
        converter = new GsonConverter(new Gson());
    }

    public MTPRestConverter(Converter converter) {
        this.converter = converter;
    }

    @Override
    public TypedOutput toBody(final Object object) {
        return converter.toBody(object);
    }

    /**
     * Remove the callback from the raw response and call
     * the {@link GsonConverter#fromBody(TypedInput, java.lang.reflect.Type)}
     * If the returned String corresponds to an Error the {@link MTPRestException} is raised
     * @param body
     * @param type
     * @return The converted object
     * @throws ConversionException
     */
    @Override
    public Object fromBody(final TypedInput body, final Type type) throws ConversionException {
        try {
            // Order matters: the wrapper must be removed before error checking and decoding, since
            // both steps parse the text as JSON.
            String bodyWithoutCallback = removeCallback(body);
            checkForErrors(bodyWithoutCallback);
            return converter.fromBody(new TypedString(bodyWithoutCallback), type);
        } catch (IOException e) {
            // Failures reading the body stream become ConversionException; MTPRestException is
            // unchecked and passes through this catch.
            throw new ConversionException(e);
        }
    }


    /**
     * Check if the response is an {@link ErrorBody}. If so,
     * it raises a {@link MTPRestException}
     * @param bodyWithoutCallback
     */
    private void checkForErrors(final String bodyWithoutCallback) {
        ErrorBody errorBody;
        try {
            // A body that Gson cannot map onto ErrorBody, such as a JSON array, is not treated as
            // an error and goes on to normal decoding.
            errorBody = new Gson().fromJson(bodyWithoutCallback, ErrorBody.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (errorBody != null) {
            ErrorBody.Error error = errorBody.getError();
            // An error is raised only when both the error object and its code are present; any
            // other body is decoded as a normal response.
            if (error != null && error.getErrorCode() != null) {
                throw new MTPRestException(error);
            }
        }
    }

    protected String removeCallback(final TypedInput body) throws IOException, ConversionException {
        if (body == null) throw new NullPointerException("Body may not be null");
        String stringWithCallback = convertInputStreamToTrimedString(body.in());
        checkStringValidity(stringWithCallback);
        return removeCallback(stringWithCallback);
    }

    private void checkStringValidity(final String inputString) throws ConversionException {
        Matcher regexMatcher = regex.matcher(inputString);
        if (!regexMatcher.find()) {
            String message;
            // Long bodies are shortened in the message to their first 18 and last 2 characters.
            if (inputString.length() > 20) {
                message = String.format(Locale.US, "\"The callback was not found or is invalid:%s ... %s", inputString.substring(0, 18), inputString.substring(inputString.length() - 2));
            } else {
                message = String.format(Locale.US, "The callback was not found or is invalid:%s", inputString);
            }
            throw new ConversionException(message);
        }
    }

    /**
     * Reads in 1024-character chunks until end of stream; trimming drops surrounding whitespace,
     * so the anchored pattern and lastIndexOf(')') work on the wrapper's own characters.
     */
    String convertInputStreamToTrimedString(InputStream inputStream) throws IOException {
        String charset = "UTF-8";
        InputStreamReader input = new InputStreamReader(inputStream, charset);
        StringWriter output = new StringWriter();
        int charsNumber = 1024;
        char[] buffer = new char[charsNumber];
        int n = 0;
        while ((n = input.read(buffer, 0, charsNumber)) != -1) {
            output.write(buffer, 0, n);
        }
        return output.toString().trim();
    }

    /**
     * The validity check has already ensured a '(' with a ')' somewhere after it, so the substring
     * bounds are always in order.
     */
    private String removeCallback(final String stringWithCallback) {
        // Drops everything up to and including the first '(' and from the last ')' on. For
        // example, cb({"a":1}); becomes {"a":1}.
        int callBackLength = stringWithCallback.indexOf('(') + 1;
        return stringWithCallback.substring(callBackLength, stringWithCallback.lastIndexOf(')'));
    }

}
