/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class EquipDamageType extends com.talbero.framework.persistence.HibernatingEntity {

    public static com.talbero.argo.business.reference.EquipDamageType findOrCreateEquipDamageType(String inString, String inString1, Object inObject) {
        return null;
    }
}
