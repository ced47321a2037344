/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public class TbdUnit extends com.talbero.framework.persistence.HibernatingEntity {

    private com.talbero.inventory.business.units.EqBaseOrderItem _tbduDepartureOrderItem;

    /** The order item the to-be-determined unit is to leave against. */
    public com.talbero.inventory.business.units.EqBaseOrderItem getTbduDepartureOrderItem() {
        return _tbduDepartureOrderItem;
    }

    public void updateDepartureOrderItem(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem) {
        _tbduDepartureOrderItem = inEquipmentOrderItem;
    }


    public void updateSerialRanges(String inString) {
    }


    public void updatePOD1(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
    }


    public com.talbero.inventory.business.units.TbdUnit cloneTbdUnit() {
        return null;
    }

    public static com.talbero.inventory.business.units.TbdUnit createTbdEmptyForDelivery(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.model.CarrierVisit inCarrierVisit, com.talbero.argo.business.reference.EquipType inEquipType, com.talbero.argo.business.reference.ScopedBizUnit inScopedBizUnit) {
        return null;
    }
}
