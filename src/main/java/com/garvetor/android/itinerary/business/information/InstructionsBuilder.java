/*
 * Picks and constructs the builder for one instruction entry by reflection. The type key is
 * element 0 of an array entry or the type field of an object entry, BuilderForStepType maps it to
 * a builder class, and that class's constructor taking the entry is invoked. Failures are logged
 * and yield null, except a missing key, which throws JSONException.
 */
package com.garvetor.android.itinerary.business.information;

import com.garvetor.android.itinerary.business.Builder;
import com.garvetor.android.itinerary.domain.instruction.BuilderForStepType;
import com.garvetor.android.utils.MLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class InstructionsBuilder {
    private static final String TAG = InstructionsBuilder.class.getName();

    protected Builder getBuilder(final JSONArray jsonArray) throws JSONException {
        String key = jsonArray.getString(0);
        return getBuilder(key, jsonArray);
    }

    Builder getBuilder(final JSONObject jsonObject) throws JSONException {
        String key = jsonObject.getString("type");
        return getBuilder(key, jsonObject);
    }

    private Builder getBuilder(final String key, final Object object) {
        final Class<?> builderClazz = BuilderForStepType.getBuilderClazzForKey(key);
        Builder builder = null;
        Constructor<?> constructor = null;

        if (builderClazz == null) {
            MLog.w(TAG, "No builder found for type %s", key);
        } else {
            try {
                // Matches the exact runtime class of the entry, so a builder class with only a
                // JSONArray constructor gets no builder for a JSONObject entry.
                constructor = builderClazz.getDeclaredConstructor(object.getClass());
            } catch (NoSuchMethodException e) {
                MLog.i("InstructionsBuilder", "Error in parsing of type " + key);
            }

            if (constructor != null) {
                try {
                    builder = (Builder) constructor.newInstance(object);
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                    MLog.i("InstructionsBuilder", "Error in parsing of type " + key);
                }
            }
        }
        return builder;
    }
}
