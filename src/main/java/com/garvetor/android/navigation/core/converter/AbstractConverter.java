package com.garvetor.android.navigation.core.converter;

/**
 * Plain one-way conversion with no bus involvement. Implementations here build a new output
 * object.
 */
public interface AbstractConverter<I, O> {
    public O convert(I input);

}
