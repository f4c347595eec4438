/* Stand-in for Mapbox Maps SDK for Android (com.mapbox.mapboxsdk), whose renderer is native and cannot run here:
 * only the members that the app calls; it keeps what the app sets (camera, style, sources, layers, images) and draws
 * nothing but a plain background. */
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public class PropertyFactory {
    public static PropertyValue<String> visibility(String value) { return new PropertyValue<>("visibility", value); }
    public static PropertyValue<String> iconImage(String value) { return new PropertyValue<>("icon-image", value); }
    public static PropertyValue<Expression> iconImage(Expression value) { return new PropertyValue<>("icon-image", value); }
    public static PropertyValue<Float> iconSize(Float value) { return new PropertyValue<>("icon-size", value); }
    public static PropertyValue<Expression> iconSize(Expression value) { return new PropertyValue<>("icon-size", value); }
    public static PropertyValue<String> iconAnchor(String value) { return new PropertyValue<>("icon-anchor", value); }
    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) { return new PropertyValue<>("icon-allow-overlap", value); }
    public static PropertyValue<Boolean> iconIgnorePlacement(Boolean value) { return new PropertyValue<>("icon-ignore-placement", value); }
    public static PropertyValue<String> symbolZOrder(String value) { return new PropertyValue<>("symbol-z-order", value); }
    public static PropertyValue<Boolean> textAllowOverlap(Boolean value) { return new PropertyValue<>("text-allow-overlap", value); }
    public static PropertyValue<Expression> textField(Expression value) { return new PropertyValue<>("text-field", value); }
    public static PropertyValue<String> textColor(int value) {
        return new PropertyValue<>("text-color", String.format("#%08X", value));
    }
    public static PropertyValue<String> textAnchor(String value) { return new PropertyValue<>("text-anchor", value); }
    public static PropertyValue<Float[]> textOffset(Float[] value) { return new PropertyValue<>("text-offset", value); }
    public static PropertyValue<String[]> textFont(String[] value) { return new PropertyValue<>("text-font", value); }
}
