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


    private Long _tbduGkey;
    private com.talbero.argo.business.model.Facility _tbduFacility;
    private com.talbero.argo.business.model.CarrierVisit _tbduObCv;
    private com.talbero.argo.business.reference.EquipType _tbduEquipType;
    private com.talbero.argo.business.reference.ScopedBizUnit _tbduLineOperator;
    private String _tbduSerialRanges;
    private com.talbero.argo.business.reference.RoutingPoint _tbduPod1;

    public java.io.Serializable getPrimaryKey() {
        return _tbduGkey;
    }

    public Long getTbduGkey() {
        return _tbduGkey;
    }

    public void setTbduGkey(Long inGkey) {
        _tbduGkey = inGkey;
    }

    public com.talbero.argo.business.reference.EquipType getTbduEquipType() {
        return _tbduEquipType;
    }

    public com.talbero.argo.business.model.CarrierVisit getTbduObCv() {
        return _tbduObCv;
    }

    public void updateSerialRanges(String inSerialRanges) {
        _tbduSerialRanges = inSerialRanges;
    }

    public void updatePOD1(com.talbero.argo.business.reference.RoutingPoint inPod1) {
        _tbduPod1 = inPod1;
    }

    /** A new (kept) TBD unit like this one. */
    public com.talbero.inventory.business.units.TbdUnit cloneTbdUnit() {
        TbdUnit copy = createTbdEmptyForDelivery(_tbduFacility, _tbduObCv, _tbduEquipType, _tbduLineOperator);
        copy._tbduDepartureOrderItem = _tbduDepartureOrderItem;
        copy._tbduSerialRanges = _tbduSerialRanges;
        copy._tbduPod1 = _tbduPod1;
        return copy;
    }

    /** A new (kept) empty unit to be delivered from the facility on the visit, of the equipment type and line, its equipment yet to be determined. */
    public static com.talbero.inventory.business.units.TbdUnit createTbdEmptyForDelivery(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.model.CarrierVisit inObCv, com.talbero.argo.business.reference.EquipType inEquipType, com.talbero.argo.business.reference.ScopedBizUnit inLine) {
        TbdUnit tbd = new TbdUnit();
        tbd._tbduFacility = inFacility;
        tbd._tbduObCv = inObCv;
        tbd._tbduEquipType = inEquipType;
        tbd._tbduLineOperator = inLine;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(tbd);
        return tbd;
    }

    /** The port the unit is to be discharged at. */
    public com.talbero.argo.business.reference.RoutingPoint getTbduPOD1() {
        return _tbduPod1;
    }
}
