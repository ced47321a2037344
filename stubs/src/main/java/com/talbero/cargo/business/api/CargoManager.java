/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.api;

/** Bills of lading, their items and cargo lots (the "cargoManager" bean). */
public class CargoManager {

    /**
     * A new item of the bill of lading, of the commodity and package type, with the fields the changes give (number,
     * quantity...); its default cargo lot (the whole quantity, arriving with the bill) is made too. Both are kept.
     */
    public com.talbero.cargo.business.model.BlItem createBlItem(com.talbero.cargo.business.model.BillOfLading inBl,
            com.talbero.argo.business.reference.Commodity inCommodity, com.talbero.cargo.business.model.PackageType inPackageType,
            boolean inIsBulk, com.talbero.framework.portal.FieldChanges inChanges) throws com.talbero.framework.util.BizViolation {
        com.talbero.cargo.business.model.BlItem item = new com.talbero.cargo.business.model.BlItem();
        item.setBlitemBl(inBl);
        item.setBlitemCommodity(inCommodity);
        item.setBlitemPackageType(inPackageType);
        item.setBlitemIsBulk(Boolean.valueOf(inIsBulk));
        item.applyFieldChanges(inChanges);
        com.talbero.framework.persistence.HibernateApi.getInstance().save(item);
        com.talbero.cargo.business.model.CargoLot lot = new com.talbero.cargo.business.model.CargoLot();
        lot.setLotId(item.getBlitemNbr());
        lot.setLotQuantity(item.getBlitemQuantity());
        lot.setLotBlitemInbound(item);
        lot.setLotIsDefaultLot(Boolean.TRUE);
        com.talbero.framework.persistence.HibernateApi.getInstance().save(lot);
        return item;
    }

    /**
     * Manifests the quantity of the lot on the vessel visit of the id at the position: a new lot of that quantity
     * (taken from the lot given) stands on the vessel; returns it.
     */
    public com.talbero.cargo.business.model.CargoLot manifestCargoLotOnVessel(String inVvId, String inPosition,
            com.talbero.cargo.business.model.CargoLot inLot, Double inQuantity) throws com.talbero.framework.util.BizViolation {
        com.talbero.argo.business.model.CarrierVisit cv = com.talbero.argo.business.model.CarrierVisit.findCarrierVisit(
                com.talbero.argo.ContextHelper.getThreadFacility(), com.talbero.argo.business.atoms.LocTypeEnum.VESSEL, inVvId);
        com.talbero.cargo.business.model.CargoLot lot = new com.talbero.cargo.business.model.CargoLot();
        lot.setLotId(inLot.getLotId() + "-" + inPosition);
        lot.setLotQuantity(inQuantity);
        lot.setLotBlitemInbound(inLot.getLotBlitemInbound());
        lot.setLotDonatingCargoLot(inLot.getLotGkey());
        lot.setLotPosition(com.talbero.argo.business.model.LocPosition.createVesselPosition(cv, inPosition, null));
        double left = (inLot.getLotQuantity() == null ? 0d : inLot.getLotQuantity()) - (inQuantity == null ? 0d : inQuantity);
        inLot.setLotQuantity(Double.valueOf(Math.max(0d, left)));
        com.talbero.framework.persistence.HibernateApi.getInstance().save(lot);
        return lot;
    }
}
