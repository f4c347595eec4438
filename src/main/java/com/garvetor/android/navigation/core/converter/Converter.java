/*
 * Base for converters that also post their output: it hands the BusProvider to BusPoster and
 * leaves convert to subclasses.
 */
package com.garvetor.android.navigation.core.converter;

import com.garvetor.android.navigation.core.bus.BusPoster;
import com.garvetor.android.navigation.core.bus.BusProvider;

public abstract class Converter<I, O> extends BusPoster<O> {
    public Converter(BusProvider busProvider) {
        super(busProvider);
    }

    public abstract O convert(I input);
}
