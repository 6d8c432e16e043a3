package app.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API call: host (e.g. http://127.0.0.1:8080), path and form parameters.
 */
public class ApiRequest {
    public String host;
    public String path;
    /**
     * Insertion order is kept, so the form body lists parameters in the order they were added.
     */
    public final Map<String, String> params = new LinkedHashMap<>();

    /** A null value is left out. */
    public void addParam(String name, String value) {
        if (value != null) {
            params.put(name, value);
        }
    }
}
