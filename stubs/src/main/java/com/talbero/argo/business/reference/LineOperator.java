/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class LineOperator extends com.talbero.argo.business.reference.ScopedBizUnit {

    /** The line operator that a business unit is (the same unit, or the line operator of its id), or null. */
    public static com.talbero.argo.business.reference.LineOperator resolveLineOprFromScopedBizUnit(com.talbero.argo.business.reference.ScopedBizUnit inScopedBizUnit) {
        if (inScopedBizUnit == null || inScopedBizUnit instanceof LineOperator) {
            return (LineOperator) inScopedBizUnit;
        }
        return findLineOperatorById(inScopedBizUnit.getBzuId());
    }


    /** Whether the line's bookings are taken as they come, not checked against the line's rules. */
    private boolean _lineopBkgNotValidated;
    public boolean isLineopBkgNotValidated() {
        return _lineopBkgNotValidated;
    }

    public void setLineopBkgNotValidated(boolean inBkgNotValidated) {
        _lineopBkgNotValidated = inBkgNotValidated;
    }

    /** Whether the line's booking numbers are unique over all its visits (not only within one visit); not unless set. */
    private Boolean _lineopBkgUnique = Boolean.FALSE;
    public Boolean getLineopBkgUnique() {
        return _lineopBkgUnique;
    }


    /** Whether the line's EDO numbers are unique per facility (rather than per complex). */
    private Boolean _lineopIsEDOUniqueByFacility;
    public Boolean getLineopIsEDOUniqueByFacility() {
        return _lineopIsEDOUniqueByFacility;
    }

    public void setLineopIsEDOUniqueByFacility(Boolean inIsEDOUniqueByFacility) {
        _lineopIsEDOUniqueByFacility = inIsEDOUniqueByFacility;
    }


    private com.talbero.argo.business.atoms.BookingRollEnum _lineopBkgRoll;
    public com.talbero.argo.business.atoms.BookingRollEnum getLineopBkgRoll() {
        return _lineopBkgRoll;
    }




    private com.talbero.argo.business.atoms.BookingRollCutoffEnum _lineopBkgRollCutoff;
    public com.talbero.argo.business.atoms.BookingRollCutoffEnum getLineopBkgRollCutoff() {
        return _lineopBkgRollCutoff;
    }


    /** Whether a booking (or booking item) may be made ad hoc for the line, e.g. at preadvise; off unless set. */
    private Boolean _lineopBkgAdhoc = Boolean.FALSE;
    public Boolean getLineopBkgAdhoc() {
        return _lineopBkgAdhoc;
    }

    public void setLineopBkgAdhoc(Boolean inLineopBkgAdhoc) {
        _lineopBkgAdhoc = inLineopBkgAdhoc;
    }


    /** Whether the line's units need, may have or never have a booking (BookingUsageEnum). */
    private com.talbero.argo.business.atoms.BookingUsageEnum _lineopBkgUsage;
    public com.talbero.argo.business.atoms.BookingUsageEnum getLineopBkgUsage() {
        return _lineopBkgUsage;
    }

    public void setLineopBkgUsage(com.talbero.argo.business.atoms.BookingUsageEnum inLineopBkgUsage) {
        _lineopBkgUsage = inLineopBkgUsage;
    }


    /** Which cutoffs a roll of the line's bookings must respect; NO (none) when the line sets none. */
    public com.talbero.argo.business.atoms.BookingRollCutoffEnum ensureLineopBkgRollCutoff() {
        return _lineopBkgRollCutoff == null ? com.talbero.argo.business.atoms.BookingRollCutoffEnum.NO : _lineopBkgRollCutoff;
    }


    /** Whether an order of the line may have several items of the same equipment type. */
    private Boolean _lineopOrderItemNotUnique;
    public Boolean getLineopOrderItemNotUnique() {
        return _lineopOrderItemNotUnique;
    }

    public void setLineopOrderItemNotUnique(Boolean inOrderItemNotUnique) {
        _lineopOrderItemNotUnique = inOrderItemNotUnique;
    }


    /** The line operator of the id, or null. */
    public static com.talbero.argo.business.reference.LineOperator findLineOperatorById(String inString) {
        return (LineOperator) findScopedBizUnit(inString, com.talbero.argo.business.atoms.BizRoleEnum.LINEOP);
    }

    /** The line operator of the id, made when there is none (the store keeps no proxies: the line itself). */
    public static LineOperator findOrCreateLineOperatorProxy(String inLineId) {
        return findOrCreateLineOperator(inLineId);
    }

    public static LineOperator findOrCreateLineOperator(String inLineId) {
        return (LineOperator) findOrCreateScopedBizUnit(inLineId, com.talbero.argo.business.atoms.BizRoleEnum.LINEOP);
    }


    /** Whether order numbers of the line are unique (in the complex). */
    private Boolean _lineopIsOrderNbrUnique;

    public Boolean getLineopIsOrderNbrUnique() {
        return _lineopIsOrderNbrUnique;
    }

    public void setLineopIsOrderNbrUnique(Boolean inIsOrderNbrUnique) {
        _lineopIsOrderNbrUnique = inIsOrderNbrUnique;
    }

    public void setLineopBkgRoll(com.talbero.argo.business.atoms.BookingRollEnum inBkgRoll) {
        _lineopBkgRoll = inBkgRoll;
    }

    public void setLineopBkgRollCutoff(com.talbero.argo.business.atoms.BookingRollCutoffEnum inBkgRollCutoff) {
        _lineopBkgRollCutoff = inBkgRollCutoff;
    }

    public void updateLineopOrderItemNotUnique(Boolean inNotUnique) {
        _lineopOrderItemNotUnique = inNotUnique;
    }

    /** Whether the line's order numbers must be unique (kept on the line). */
    public void updateLineopIsOrderNbrUnique(Boolean inIsOrderNbrUnique) {
        setLineopIsOrderNbrUnique(inIsOrderNbrUnique);
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }
}
