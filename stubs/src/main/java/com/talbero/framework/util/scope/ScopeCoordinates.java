/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.scope;

public class ScopeCoordinates {
}
