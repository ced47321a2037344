/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

import com.talbero.argo.business.atoms.LocTypeEnum;

/**
 * A position: a location (a carrier visit, a yard) of a kind, and a slot on it.
 */
public class LocPosition implements java.io.Serializable {

    private final ILocation _location;
    private final LocTypeEnum _posLocType;
    private final String _posSlot;

    private LocPosition(ILocation inLocation, LocTypeEnum inLocType, Object inSlot) {
        _location = inLocation;
        _posLocType = inLocType;
        _posSlot = inSlot == null ? null : inSlot.toString();
    }

    /** A position on the location (of the carrier visit's kind when it is one) at the slot. */
    public static LocPosition createLocPosition(ILocation inLocation, Object inSlot, Object inOrientation) {
        LocTypeEnum type = inLocation instanceof CarrierVisit ? ((CarrierVisit) inLocation).getCvCarrierMode() : null;
        return new LocPosition(inLocation, type, inSlot);
    }

    public static LocPosition createTrainPosition(CarrierVisit inCarrierVisit, Object inSlot, Object inOrientation, Object inRailcar) {
        return new LocPosition(inCarrierVisit, LocTypeEnum.TRAIN, inSlot);
    }

    public static LocPosition createVesselPosition(CarrierVisit inCarrierVisit, Object inSlot, Object inOrientation) {
        return new LocPosition(inCarrierVisit, LocTypeEnum.VESSEL, inSlot);
    }

    /** A position in the yard at the slot (the length and orientation of the box do not change the slot here). */
    public static LocPosition createYardPosition(Yard inYard, String inSlot, Object inOrientation,
                                                 com.talbero.xpscache.business.atoms.EquipBasicLengthEnum inBasicLength, boolean inIsWheeled) {
        return new LocPosition(inYard, LocTypeEnum.YARD, inSlot);
    }

    public static LocPosition createTruckPosition(CarrierVisit inCarrierVisit, Object inSlot, Object inOrientation) {
        return new LocPosition(inCarrierVisit, LocTypeEnum.TRUCK, inSlot);
    }

    /** The position of nowhere known: no location, no slot. */
    public static LocPosition getUnknownPosition() {
        return new LocPosition(null, LocTypeEnum.UNKNOWN, null);
    }

    /** A position inside the container (the location) at the slot. */
    public static LocPosition createContainerPosition(ILocation inContainer, Object inSlot) {
        return new LocPosition(inContainer, LocTypeEnum.CONTAINER, inSlot);
    }

    /** The gkey of the location. */
    public Long getPosLocGkey() {
        Object gkey = _location == null ? null : _location.getLocGkey();
        return gkey instanceof Long ? (Long) gkey : null;
    }

    public LocTypeEnum getPosLocType() {
        return _posLocType;
    }

    public String getPosSlot() {
        return _posSlot;
    }

    public ILocation getLocation() {
        return _location;
    }

    /** Whether both name the same location (by its gkey) and slot. */
    public boolean isSamePosition(LocPosition inOther) {
        return inOther != null && java.util.Objects.equals(getPosLocGkey(), inOther.getPosLocGkey())
                && java.util.Objects.equals(_posSlot, inOther._posSlot);
    }

    /** The carrier visit the position is on, when it is on one. */
    public CarrierVisit resolveInboundCarrierVisit() {
        return _location instanceof CarrierVisit ? (CarrierVisit) _location : null;
    }

    /** Whether the position is in a yard. */
    public boolean isYardPosition() {
        return LocTypeEnum.YARD.equals(_posLocType);
    }
}
