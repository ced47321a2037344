/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.configuration;

import com.talbero.framework.portal.UserContext;

/**
 * A setting that is on or off.
 */
public class BooleanConfig extends Config {

    public BooleanConfig(String inGroup, String inSubGroup, String inId, String inSequence, boolean inDefault, int inScopeLevel,
                         int inUserLevel, Object inDescription, String inVersion, Object inSecondDescription, Object inOwner, Object inExtra) {
        super(inGroup, inSubGroup, inId, String.valueOf(inDefault));
    }

    public boolean isOn(UserContext inUserContext) {
        return Boolean.valueOf(getSetting(inUserContext));
    }
}
