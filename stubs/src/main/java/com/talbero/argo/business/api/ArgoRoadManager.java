/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public class ArgoRoadManager {

    /** The numbers (comma separated) of the kept truck transactions made against the order item, or null when none is. */
    public String findTruckTransactionForOrderItem(java.io.Serializable inSerializable) {
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("TruckTransaction").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("tranEqoItem"), inSerializable)));
        if (found.isEmpty()) {
            return null;
        }
        java.util.List<Object> nbrs = new java.util.ArrayList<Object>();
        for (Object tran : found) {
            nbrs.add(com.talbero.framework.persistence.EntityProperties.getValue(tran, "tranNbr"));
        }
        return ArgoUtils.createStringFromSetValues(nbrs, ",");
    }


    /** Cancels the kept gate appointments made against the order item (its gkey) that are not cancelled yet; whether there were any. */
    public boolean cancelAppointmentForOrderItem(java.io.Serializable inOrderItemGkey) {
        boolean had = false;
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("GateAppointment").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("gapptOrderItem"), inOrderItemGkey)))) {
            com.talbero.argo.business.model.GateAppointment appt = (com.talbero.argo.business.model.GateAppointment) o;
            if (!appt.isGapptCancelled()) {
                appt.cancel();
                had = true;
            }
        }
        return had;
    }


    /** The kept truck transactions that deliver or receive against the cargo service order item. */
    public java.util.List findTruckTransactionsForCrgSoItem(Long inCrgSoItemGkey) {
        return com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("TruckTransaction").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("tranCsoItem"), inCrgSoItemGkey)));
    }


    /**
     * Whether the lot went straight between the truck and the vessel visit (no yard stop): a kept truck transaction
     * of the lot for the visit says so.
     */
    public boolean isTruckTranDirect(Long inLotGkey, Long inVesselVisitDetailsGkey) {
        return !com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("TruckTransaction")
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("tranCargoLot"), inLotGkey))
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("tranCarrierVisitDetails"), inVesselVisitDetailsGkey))
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("tranIsDirect"), Boolean.TRUE))).isEmpty();
    }


    /** Whether a kept gate appointment is made against the order (its gkey). */
    public boolean findAppointmentForOrder(Long inOrderGkey) {
        return !findAppointments(inOrderGkey).isEmpty();
    }

    /** The cancelled gate appointments made against the order no longer name it. */
    public void unLinkCancelledAppointmentForOrder(Long inOrderGkey) {
        for (Object appt : findAppointments(inOrderGkey)) {
            Object state = com.talbero.framework.persistence.EntityProperties.getValue(appt, "gapptState");
            if (state != null && String.valueOf(state).startsWith("CANCEL")) {
                com.talbero.framework.persistence.EntityProperties.setValue(appt, "gapptOrder", null);
            }
        }
    }

    private java.util.List findAppointments(Long inOrderGkey) {
        return com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("GateAppointment").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("gapptOrder"), inOrderGkey)));
    }
}
