/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.extension.presentation;

import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;

/**
 * The extension list keys that the module uses.
 */
public class ExtensionLovFactory {

    public static final LovKey EXTENSIBLE_ENTITIES = LovKeyFactory.valueOf("extensionLov.extensibleEntities");
}
