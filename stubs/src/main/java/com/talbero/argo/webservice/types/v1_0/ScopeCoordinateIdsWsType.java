/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.webservice.types.v1_0;

public class ScopeCoordinateIdsWsType {
}
