/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.factory;

public class ParentDependentLovKey extends com.talbero.framework.presentation.lovs.key.AbstractLovKey {
}
