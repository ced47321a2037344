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

    /**
     * Strips the quantity of the lot out of its container to the position; the strip event is recorded on the lot,
     * its note naming the service order (number) it was done for. The flag is not used by the stand-in.
     */
    public com.talbero.cargo.business.model.CargoLot stripCargoLot(com.talbero.argo.business.model.LocPosition inPosition,
            com.talbero.cargo.business.model.CargoLot inLot, Double inQuantity, boolean inFlag, String inServiceOrderNbr)
            throws com.talbero.framework.util.BizViolation {
        return moveCargoLot(inLot, inPosition, inQuantity, com.talbero.argo.business.atoms.EventEnum.CARGO_STRIP, inServiceOrderNbr, null);
    }

    /** Stuffs the quantity of the lot into the unit's container (at the slot in it, if given); the stuff event is recorded. */
    public com.talbero.cargo.business.model.CargoLot stuffCargoLot(com.talbero.inventory.business.units.Unit inUnit,
            com.talbero.cargo.business.model.CargoLot inLot, Double inQuantity, String inSlot) throws com.talbero.framework.util.BizViolation {
        return moveCargoLot(inLot, com.talbero.argo.business.model.LocPosition.createContainerPosition(inUnit, inSlot), inQuantity,
                com.talbero.argo.business.atoms.EventEnum.CARGO_STUFF, null, inUnit);
    }

    /**
     * Moves the quantity of the lot from its container into the unit's; it joins the lot of the same item already
     * there. The transload event is recorded on the lot and the unit. The flag is not used by the stand-in.
     */
    public com.talbero.cargo.business.model.CargoLot transloadCargoLot(com.talbero.inventory.business.units.Unit inUnit,
            com.talbero.cargo.business.model.CargoLot inLot, double inQuantity, boolean inFlag) throws com.talbero.framework.util.BizViolation {
        return moveCargoLot(inLot, com.talbero.argo.business.model.LocPosition.createContainerPosition(inUnit, null), Double.valueOf(inQuantity),
                com.talbero.argo.business.atoms.EventEnum.CARGO_TRANSLOAD, null, inUnit);
    }

    /** Discharges the quantity of the lot (manifested on a vessel) to the position; the discharge event is recorded. */
    public com.talbero.cargo.business.model.CargoLot dischargeCargoLot(com.talbero.argo.business.model.LocPosition inPosition,
            com.talbero.cargo.business.model.CargoLot inLot, double inQuantity) throws com.talbero.framework.util.BizViolation {
        return moveCargoLot(inLot, inPosition, Double.valueOf(inQuantity), com.talbero.argo.business.atoms.EventEnum.CARGO_DISCH, null, null);
    }

    /**
     * Moves the quantity (all of it when null or more than the lot has) of the lot to the position: the whole lot
     * moves, or the quantity is taken from it into the lot of the same item at the position (a new one, given by
     * this lot, when there is none). The event is recorded on the lot that holds the quantity (and the unit, if any).
     */
    private com.talbero.cargo.business.model.CargoLot moveCargoLot(com.talbero.cargo.business.model.CargoLot inLot,
            com.talbero.argo.business.model.LocPosition inPosition, Double inQuantity, com.talbero.argo.business.atoms.EventEnum inEvent,
            String inNote, com.talbero.inventory.business.units.Unit inUnit) throws com.talbero.framework.util.BizViolation {
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        double has = inLot.getLotQuantity() == null ? 0d : inLot.getLotQuantity();
        double qty = inQuantity == null || inQuantity > has ? has : inQuantity;
        com.talbero.cargo.business.model.CargoLot target = null;
        if (inLot.getLotBlitemInbound() != null) {
            for (com.talbero.cargo.business.model.CargoLot lot : inLot.getLotBlitemInbound().getCargoLotsForBlItem()) {
                if (lot != inLot && lot.getLotPosition() != null && inPosition.getPosLocType().equals(lot.getLotPosition().getPosLocType())
                        && lot.getLotPosition().isSamePosition(inPosition)) {
                    target = lot;
                }
            }
        }
        if (target == null && qty >= has) {
            target = inLot;
            target.setLotPosition(inPosition);
        } else {
            if (target == null) {
                target = new com.talbero.cargo.business.model.CargoLot();
                target.setLotBlitemInbound(inLot.getLotBlitemInbound());
                target.setLotBlitemOutbound(inLot.getLotBlitemOutbound());
                target.setLotDonatingCargoLot(inLot.getLotGkey());
                target.setLotPosition(inPosition);
                target.setLotQuantity(Double.valueOf(0d));
                api.save(target);
            }
            target.setLotQuantity(Double.valueOf(target.getQuantity() + qty));
            inLot.setLotQuantity(Double.valueOf(has - qty));
        }
        api.saveOrUpdate(target);
        com.talbero.argo.business.api.ServicesManager services =
                (com.talbero.argo.business.api.ServicesManager) com.talbero.framework.business.Roastery.getBean("servicesManager");
        services.recordEvent(inEvent, inNote, Double.valueOf(qty), null, target);
        if (inUnit != null) {
            services.recordEvent(inEvent, inNote, Double.valueOf(qty), null, inUnit);
        }
        return target;
    }
}
