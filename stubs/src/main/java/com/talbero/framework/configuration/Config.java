/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.configuration;

import com.talbero.framework.portal.UserContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One setting of the configuration: its id, group and default value. A value set for the id is
 * read in place of the default.
 */
public class Config {

    private static final Map<String, String> SETTINGS = new ConcurrentHashMap<String, String>();

    private final String _group;
    private final String _subGroup;
    private final String _id;
    private final String _defaultValue;

    protected Config(String inGroup, String inSubGroup, String inId, String inDefaultValue) {
        _group = inGroup;
        _subGroup = inSubGroup;
        _id = inId;
        _defaultValue = inDefaultValue;
    }

    public String getConfigId() {
        return _id;
    }

    public String getGroup() {
        return _group;
    }

    public String getConfigDefaultValue() {
        return _defaultValue;
    }

    public String getSetting(UserContext inUserContext) {
        String value = SETTINGS.get(_id);
        return value == null ? _defaultValue : value;
    }

    /**
     * The values of a setting that holds a list: the value split at its commas (none when empty).
     */
    public String[] getSettings(UserContext inUserContext) {
        String value = getSetting(inUserContext);
        return value == null || value.trim().isEmpty() ? new String[0] : value.trim().split("\\s*,\\s*");
    }

    public boolean isSetTo(String inValue, UserContext inUserContext) {
        return inValue != null && inValue.equals(getSetting(inUserContext));
    }

    /**
     * Sets the value of the setting with the given id, as the configuration screen does; null goes back to the default.
     */
    public static void setSetting(String inId, String inValue) {
        if (inValue == null) {
            SETTINGS.remove(inId);
        } else {
            SETTINGS.put(inId, inValue);
        }
    }
}
