/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class Container extends com.talbero.argo.business.reference.Equipment {
}
