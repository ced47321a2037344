/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.util;

public class FieldChangeTracker {

    public com.talbero.framework.portal.FieldChanges getChanges(com.talbero.inventory.business.units.Unit inUnit) {
        return null;
    }

}
