/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation;

public class CustomValuesLovKey extends com.talbero.framework.presentation.lovs.key.AbstractLovKey {
}
