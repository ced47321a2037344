/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class Container extends com.talbero.argo.business.reference.Equipment {

    /** The container of the full id, or null. */
    public static com.talbero.argo.business.reference.Container findContainer(String inString) {
        Equipment eq = findEquipment(inString);
        return eq instanceof Container ? (Container) eq : null;
    }


    /** The container of the id; one of the equipment type is made when there is none. A blank id is refused. */
    public static com.talbero.argo.business.reference.Container findOrCreateContainer(String inString, String inString1, com.talbero.argo.business.atoms.DataSourceEnum inDataSourceEnum)
            throws com.talbero.framework.util.BizViolation {
        if (inString == null || inString.trim().length() == 0) {
            throw com.talbero.framework.util.BizViolation.createFieldViolation(com.talbero.argo.ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, null);
        }
        Container ctr = findContainer(inString);
        if (ctr == null) {
            ctr = new Container();
            ctr.setEqIdFull(inString);
            ctr.setEqEquipType(EquipType.findOrCreateEquipType(inString1));
            com.talbero.framework.persistence.HibernateApi.getInstance().save(ctr);
        }
        return ctr;
    }


    private boolean _tareWeightUpdateAllowed;
    public boolean isTareWeightUpdateAllowed() {
        return _tareWeightUpdateAllowed;
    }


    private boolean _safeWeightUpdateAllowed;
    public boolean isSafeWeightUpdateAllowed() {
        return _safeWeightUpdateAllowed;
    }

    /** The container of the id, made with the unknown equipment type when there is none. */
    public static com.talbero.argo.business.reference.Container findOrCreateContainer(String inCtrId, com.talbero.argo.business.atoms.DataSourceEnum inDataSource)
            throws com.talbero.framework.util.BizViolation {
        return findOrCreateContainer(inCtrId, com.talbero.argo.business.reference.EquipType.getUnknownEquipType().getEqtypId(), inDataSource);
    }
}
