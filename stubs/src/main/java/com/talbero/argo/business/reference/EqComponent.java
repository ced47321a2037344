/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class EqComponent extends com.talbero.framework.persistence.HibernatingEntity {

    public static com.talbero.argo.business.reference.EqComponent findEqComponent(String inString, Object inObject) {
        return null;
    }
}
