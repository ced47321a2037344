/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation;

import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;

/**
 * The terminal's list keys that the module uses.
 */
public class ArgoLovFactory {

    /** A list with no entries. */
    public static final LovKey EMPTY_LOV = LovKeyFactory.valueOf("argoLov.emptyLov");
}
