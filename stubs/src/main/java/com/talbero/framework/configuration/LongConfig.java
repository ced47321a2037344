/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.configuration;

import com.talbero.framework.portal.UserContext;

/**
 * A whole-number setting with its bounds.
 */
public class LongConfig extends Config {

    public LongConfig(String inGroup, String inSubGroup, String inId, String inSequence, long inDefault, long inMin, long inMax,
                      int inScopeLevel, int inUserLevel, Object inDescription, String inVersion, Object inSecondDescription,
                      Object inOwner, Object inExtra) {
        super(inGroup, inSubGroup, inId, String.valueOf(inDefault));
    }

    public long getValue(UserContext inUserContext) {
        return Long.parseLong(getSetting(inUserContext));
    }
}
