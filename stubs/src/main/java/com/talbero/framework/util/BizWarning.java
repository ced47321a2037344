/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageLevel;

/**
 * A violation of WARNING severity.
 */
public class BizWarning extends com.talbero.framework.util.BizViolation {

    public BizWarning(PropertyKey inKey, Throwable inCause, Object[] inParms) {
        super(inKey, inCause, null, null, inParms);
        setSeverity(MessageLevel.WARNING);
    }

    public static BizWarning create(PropertyKey inKey, Throwable inCause, Object... inParms) {
        return new BizWarning(inKey, inCause, inParms);
    }
}
