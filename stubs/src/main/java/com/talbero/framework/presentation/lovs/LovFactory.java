/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.key.LovKey;

/**
 * Makes the list of values a key names; null when the factory does not know the key.
 */
public interface LovFactory {

    Lov fetchLov(LovKey inLovKey, RequestContext inRequestContext);
}
