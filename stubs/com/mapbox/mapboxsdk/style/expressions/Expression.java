/* Stand-in for Mapbox Maps SDK for Android (com.mapbox.mapboxsdk), whose renderer is native and cannot run here:
 * only the members that the app calls; it keeps what the app sets (camera, style, sources, layers, images) and draws
 * nothing but a plain background. */
package com.mapbox.mapboxsdk.style.expressions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.Objects;

/** A style expression: kept as written, and evaluated against a feature's properties (get, eq, all, case, literal). */
public class Expression {
    private final String operator;
    private final Object[] arguments;

    Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression literal(Number number) {
        return new Expression("literal", number);
    }

    public static Expression literal(String string) {
        return new Expression("literal", string);
    }

    public static Expression literal(boolean bool) {
        return new Expression("literal", bool);
    }

    public static Expression eq(Expression compareOne, String compareTwo) {
        return new Expression("==", compareOne, literal(compareTwo));
    }

    public static Expression eq(Expression compareOne, Expression compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression all(Expression... input) {
        return new Expression("all", (Object[]) input);
    }

    public static Expression switchCase(Expression... input) {
        return new Expression("case", (Object[]) input);
    }

    public static Expression format(FormatEntry... formatEntries) {
        return new Expression("format", (Object[]) formatEntries);
    }

    public static FormatEntry formatEntry(Expression text, FormatOption... formatOptions) {
        return new FormatEntry(text, formatOptions);
    }

    /** The value of this expression for a feature with these properties (null when it has none). */
    public Object evaluate(JsonObject properties) {
        switch (operator) {
            case "literal":
                return arguments[0];
            case "get": {
                JsonElement element = properties == null ? null : properties.get((String) arguments[0]);
                if (element == null || element.isJsonNull()) return null;
                if (element.isJsonPrimitive()) {
                    JsonPrimitive primitive = element.getAsJsonPrimitive();
                    if (primitive.isBoolean()) return primitive.getAsBoolean();
                    if (primitive.isNumber()) return primitive.getAsDouble();
                    return primitive.getAsString();
                }
                return element;
            }
            case "==": {
                Object one = ((Expression) arguments[0]).evaluate(properties);
                Object two = ((Expression) arguments[1]).evaluate(properties);
                if (one instanceof Number && two instanceof Number) {
                    return ((Number) one).doubleValue() == ((Number) two).doubleValue();
                }
                return Objects.equals(one, two);
            }
            case "all":
                for (Object argument : arguments) {
                    if (!Boolean.TRUE.equals(((Expression) argument).evaluate(properties))) return false;
                }
                return true;
            case "case":
                for (int i = 0; i + 1 < arguments.length; i += 2) {
                    if (Boolean.TRUE.equals(((Expression) arguments[i]).evaluate(properties))) {
                        return ((Expression) arguments[i + 1]).evaluate(properties);
                    }
                }
                return arguments.length % 2 == 1 ? ((Expression) arguments[arguments.length - 1]).evaluate(properties) : null;
            case "format": {
                StringBuilder text = new StringBuilder();
                for (Object argument : arguments) {
                    Object value = ((FormatEntry) argument).text.evaluate(properties);
                    if (value != null) text.append(value);
                }
                return text.toString();
            }
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return "[\"" + operator + "\", " + Arrays.toString(arguments) + "]";
    }

    public static class FormatEntry {
        public final Expression text;
        public final FormatOption[] options;

        FormatEntry(Expression text, FormatOption[] options) {
            this.text = text;
            this.options = options;
        }
    }

    public static class FormatOption {
        public final String type;
        public final Object value;

        FormatOption(String type, Object value) {
            this.type = type;
            this.value = value;
        }

        public static FormatOption formatFontScale(double scale) {
            return new FormatOption("font-scale", scale);
        }
    }
}
