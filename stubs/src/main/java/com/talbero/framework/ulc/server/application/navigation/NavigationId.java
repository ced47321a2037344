/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.navigation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names one node of the navigation tree.
 */
public class NavigationId {

    private static final Map<String, NavigationId> IDS = new ConcurrentHashMap<String, NavigationId>();

    private final String _id;

    private NavigationId(String inId) {
        _id = inId;
    }

    public static NavigationId getInstance(String inId) {
        NavigationId id = IDS.get(inId);
        if (id == null) {
            id = new NavigationId(inId);
            IDS.put(inId, id);
        }
        return id;
    }

    public String getId() {
        return _id;
    }

    public String toString() {
        return _id;
    }
}
