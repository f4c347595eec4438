package com.garvetor.analytics.data;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event: a screen view or a logged action, named by its "name" label, with more
 * labels as parameters.
 */
public class Hit {

    public static final String LABEL_NAME = "name";

    public enum Type {
        VIEW,
        LOG,
        NOTIFICATION
    }

    private final Type type;
    private final Map<String, String> labels = new HashMap<>();

    private Hit(Type type, String name, Map<String, String> parameters) {
        this.type = type;
        if (parameters != null) {
            labels.putAll(parameters);
        }
        labels.put(LABEL_NAME, name);
    }

    public static Hit createView(String name) {
        return new Hit(Type.VIEW, name, null);
    }

    public static Hit createViewWithParameters(String name, Map<String, String> parameters) {
        return new Hit(Type.VIEW, name, parameters);
    }

    public static Hit createLog(String name) {
        return new Hit(Type.LOG, name, null);
    }

    public static Hit createLogWithParameters(String name, Map<String, String> parameters) {
        return new Hit(Type.LOG, name, parameters);
    }

    /**
     * A hit for a received push notification, with its message id and the push provider.
     */
    public static Hit createHitFromNotification(String name, String messageId, String provider) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("message_id", messageId);
        parameters.put("provider", provider);
        return new Hit(Type.NOTIFICATION, name, parameters);
    }

    public Type getType() {
        return type;
    }

    public Map<String, String> getLabels() {
        return labels;
    }

    @Override
    public String toString() {
        return "Hit{" + type + ", " + labels + "}";
    }
}
