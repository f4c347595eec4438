package unnamed;

/**
 * One SDK parameter as the server sends it: its key, its type ("string", "bool", "int", "long",
 * "float" or "string_dictionary") and its value as text.
 */
public final class ParameterEntry {
    public final String key;
    public final String type;
    public final String value;

    public ParameterEntry(String key, String type, String value) {
        this.key = key;
        this.type = type;
        this.value = value;
    }
}
