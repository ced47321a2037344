/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class OrderPurpose extends com.talbero.framework.persistence.HibernatingEntity {

    private String _orderpurposeId;
    private String _orderpurposeDescription;

    public String getOrderpurposeId() {
        return _orderpurposeId;
    }

    public void setOrderpurposeId(String inOrderpurposeId) {
        _orderpurposeId = inOrderpurposeId;
    }

    public String getId() {
        return _orderpurposeId;
    }

    public String getOrderpurposeDescription() {
        return _orderpurposeDescription;
    }

    public void setOrderpurposeDescription(String inOrderpurposeDescription) {
        _orderpurposeDescription = inOrderpurposeDescription;
    }

    /** The stored order purpose of the id, made and stored with the description when there is none. */
    public static com.talbero.argo.business.reference.OrderPurpose findOrCreateOrderPurpose(String inId, String inDescription) {
        OrderPurpose purpose = (OrderPurpose) com.talbero.framework.persistence.HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("OrderPurpose").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("orderpurposeId"), inId)));
        if (purpose == null) {
            purpose = new OrderPurpose();
            purpose.setOrderpurposeId(inId);
            purpose.setOrderpurposeDescription(inDescription);
            com.talbero.framework.persistence.HibernateApi.getInstance().save(purpose);
        }
        return purpose;
    }

}
