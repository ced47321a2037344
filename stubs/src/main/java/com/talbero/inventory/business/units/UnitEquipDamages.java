/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public class UnitEquipDamages extends com.talbero.framework.persistence.HibernatingEntity {

    /** The damage items: each its type, component, severity, reported and repaired dates. */
    private java.util.List<Object[]> _damageItems = new java.util.ArrayList<Object[]>();

    public void addDamageItem(com.talbero.argo.business.reference.EquipDamageType inEquipDamageType, com.talbero.argo.business.reference.EqComponent inEqComponent, com.talbero.inventory.business.atoms.EqDamageSeverityEnum inEqDamageSeverityEnum, java.util.Date inReportedDate, java.util.Date inRepairedDate) {
        _damageItems.add(new Object[]{inEquipDamageType, inEqComponent, inEqDamageSeverityEnum, inReportedDate, inRepairedDate});
    }

    /** A copy holding the same damage items. */
    public UnitEquipDamages cloneDamages() {
        UnitEquipDamages copy = new UnitEquipDamages();
        for (Object[] item : _damageItems) {
            copy._damageItems.add(item.clone());
        }
        return copy;
    }

}
