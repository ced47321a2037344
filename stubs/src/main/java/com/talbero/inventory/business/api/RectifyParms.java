/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

/**
 * What a rectify sets on a unit facility visit: the transit state, the unit's visit state, the yard slot or
 * position, the outbound visit and the times; what is not given is left as it is.
 */
public class RectifyParms {

    private com.talbero.inventory.business.atoms.UfvTransitStateEnum _ufvTransitState;
    private com.talbero.inventory.business.atoms.UnitVisitStateEnum _unitVisitState;
    private String _slot;
    private com.talbero.argo.business.model.LocPosition _position;
    private com.talbero.argo.business.model.CarrierVisit _obCv;
    private java.util.Date _timeIn;
    private java.util.Date _timeOut;
    private java.util.Date _timeOfLoading;

    public com.talbero.inventory.business.atoms.UfvTransitStateEnum getUfvTransitState() {
        return _ufvTransitState;
    }

    public void setUfvTransitState(com.talbero.inventory.business.atoms.UfvTransitStateEnum inUfvTransitState) {
        _ufvTransitState = inUfvTransitState;
    }

    public com.talbero.inventory.business.atoms.UnitVisitStateEnum getUnitVisitState() {
        return _unitVisitState;
    }

    public void setUnitVisitState(com.talbero.inventory.business.atoms.UnitVisitStateEnum inUnitVisitState) {
        _unitVisitState = inUnitVisitState;
    }

    public String getSlot() {
        return _slot;
    }

    public void setSlot(String inSlot) {
        _slot = inSlot;
    }

    public com.talbero.argo.business.model.LocPosition getPosition() {
        return _position;
    }

    public void setPosition(com.talbero.argo.business.model.LocPosition inPosition) {
        _position = inPosition;
    }

    public com.talbero.argo.business.model.CarrierVisit getObCv() {
        return _obCv;
    }

    public void setObCv(com.talbero.argo.business.model.CarrierVisit inObCv) {
        _obCv = inObCv;
    }

    public java.util.Date getTimeIn() {
        return _timeIn;
    }

    public void setTimeIn(java.util.Date inTimeIn) {
        _timeIn = inTimeIn;
    }

    public java.util.Date getTimeOut() {
        return _timeOut;
    }

    public void setTimeOut(java.util.Date inTimeOut) {
        _timeOut = inTimeOut;
    }

    public java.util.Date getTimeOfLoading() {
        return _timeOfLoading;
    }

    public void setTimeOfLoading(java.util.Date inTimeOfLoading) {
        _timeOfLoading = inTimeOfLoading;
    }

    private com.talbero.argo.business.model.CarrierVisit _ibCv;

    /** The visit the unit is to have arrived on. */
    public com.talbero.argo.business.model.CarrierVisit getIbCv() {
        return _ibCv;
    }

    public void setIbCv(com.talbero.argo.business.model.CarrierVisit inIbCv) {
        _ibCv = inIbCv;
    }

    private com.talbero.argo.business.api.IEventType _eventToRecord;
    private String _eventNote;

    /** The event to record against the unit once it is rectified (none when null). */
    public com.talbero.argo.business.api.IEventType getEventToRecord() {
        return _eventToRecord;
    }

    public void setEventToRecord(com.talbero.argo.business.api.IEventType inEventType) {
        _eventToRecord = inEventType;
    }

    public String getEventNote() {
        return _eventNote;
    }

    public void setEventNote(String inNote) {
        _eventNote = inNote;
    }
}
