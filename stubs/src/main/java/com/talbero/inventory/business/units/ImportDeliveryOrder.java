/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

/** An order to deliver import units (of its line) out of the facility. */
public class ImportDeliveryOrder extends com.talbero.inventory.business.units.EqBaseOrder {

    private com.talbero.argo.business.reference.ScopedBizUnit _idoLine;

    public Long getIdoGkey() {
        return getEqboGkey();
    }

    public com.talbero.argo.business.reference.ScopedBizUnit getIdoLine() {
        return _idoLine;
    }

    /** The order of the number for the line, made and kept when there is none. */
    public static ImportDeliveryOrder findOrCreate(com.talbero.argo.business.reference.ScopedBizUnit inLine, String inIdoNbr) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("ImportDeliveryOrder"))) {
            ImportDeliveryOrder ido = (ImportDeliveryOrder) o;
            if (inIdoNbr.equals(ido.getEqboNbr()) && (inLine == null ? ido._idoLine == null : inLine.equals(ido._idoLine))) {
                return ido;
            }
        }
        ImportDeliveryOrder ido = new ImportDeliveryOrder();
        ido.setEqboNbr(inIdoNbr);
        ido._idoLine = inLine;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(ido);
        return ido;
    }

    public static ImportDeliveryOrder hydrate(java.io.Serializable inPrimaryKey) {
        return (ImportDeliveryOrder) com.talbero.framework.persistence.HibernateApi.getInstance().get(ImportDeliveryOrder.class, inPrimaryKey);
    }

    /** The units to be delivered on the order. */
    public java.util.Set<Unit> getIdoUnits() {
        java.util.Set<Unit> units = new java.util.LinkedHashSet<Unit>();
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("Unit"))) {
            if (((Unit) o).getUnitImportDeliveryOrder() == this) {
                units.add((Unit) o);
            }
        }
        return units;
    }
}
