/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The business API names known to the host, each with its handler.
 */
public class ApiMappings {

    private static final Map<String, ApiMapping> MAPPINGS = new ConcurrentHashMap<String, ApiMapping>();

    private ApiMappings() {
    }

    static void register(ApiMapping inMapping) {
        MAPPINGS.put(inMapping.getApiName(), inMapping);
    }

    /** The mapping of the API name, or null when none is known. */
    public static ApiMapping getApiMapping(String inApiName) {
        return MAPPINGS.get(inApiName);
    }
}
