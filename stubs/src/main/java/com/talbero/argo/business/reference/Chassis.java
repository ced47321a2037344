/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class Chassis extends com.talbero.argo.business.reference.Equipment {

    /** The chassis of the full id, or null. */
    public static com.talbero.argo.business.reference.Chassis findChassis(String inString) {
        Equipment eq = findEquipment(inString);
        return eq instanceof Chassis ? (Chassis) eq : null;
    }

    /** The chassis of the id; one of the equipment type is made when there is none. */
    public static com.talbero.argo.business.reference.Chassis findOrCreateChassis(String inString, String inString1, com.talbero.argo.business.atoms.DataSourceEnum inDataSourceEnum) {
        Chassis chs = findChassis(inString);
        if (chs == null) {
            chs = new Chassis();
            chs.setEqIdFull(inString);
            chs.setEqEquipType(EquipType.findOrCreateEquipType(inString1));
            com.talbero.framework.persistence.HibernateApi.getInstance().save(chs);
        }
        return chs;
    }
}
