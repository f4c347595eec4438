/* Stand-in for Mapbox Maps SDK for Android (com.mapbox.mapboxsdk), whose renderer is native and cannot run here:
 * only the members that the app calls; it keeps what the app sets (camera, style, sources, layers, images) and draws
 * nothing but a plain background. */
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonSource extends Source {
    private FeatureCollection featureCollection = FeatureCollection.fromFeatures(new ArrayList<>());

    public GeoJsonSource(String id) {
        super(id);
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        setGeoJson(features);
    }

    public void setGeoJson(FeatureCollection features) {
        this.featureCollection = features != null ? features : FeatureCollection.fromFeatures(new ArrayList<>());
    }

    /** The features of the source that pass the filter (all of them when it is null). */
    public List<Feature> querySourceFeatures(Expression filter) {
        List<Feature> result = new ArrayList<>();
        List<Feature> features = featureCollection.features();
        if (features == null) return result;
        for (Feature feature : features) {
            if (filter == null || Boolean.TRUE.equals(filter.evaluate(feature.properties()))) {
                result.add(feature);
            }
        }
        return result;
    }
}
