/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.list;

public class MetafieldLongNameLov implements com.talbero.framework.presentation.lovs.Lov {
}
