/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

/**
 * The state of one EDI posting: the facility and time zone it posts at, the violations and warnings it gathered,
 * the field changes it traced, and what the posters note about the unit being posted.
 */
public class EdiPostingContext {

    private final java.util.List<com.talbero.framework.util.BizViolation> _violations = new java.util.ArrayList<com.talbero.framework.util.BizViolation>();
    private final java.util.List<com.talbero.framework.util.BizViolation> _warningList = new java.util.ArrayList<com.talbero.framework.util.BizViolation>();
    private final com.talbero.framework.portal.FieldChanges _tracedFieldChanges = new com.talbero.framework.portal.FieldChanges();
    private final java.util.Map _equipTypesByBatchNbr = new java.util.HashMap();
    private com.talbero.argo.business.model.Facility _facility;
    private java.util.TimeZone _timeZone;
    private com.talbero.framework.configuration.provider.IConfigValueProvider _configValues;

    /** Throws the violations gathered so far, chained, if there are any. */
    public void throwIfAnyViolations() throws com.talbero.framework.util.BizViolation {
        com.talbero.framework.util.BizViolation chain = null;
        for (com.talbero.framework.util.BizViolation bv : _violations) {
            chain = bv.appendToChain(chain);
        }
        if (chain != null) {
            throw chain;
        }
    }

    public void addViolation(com.talbero.framework.util.BizViolation inBizViolation) {
        _violations.add(inBizViolation);
    }

    public void addViolation(com.talbero.framework.util.internationalization.PropertyKey inKey, Object... inParms) {
        addViolation(com.talbero.framework.util.BizViolation.create(inKey, null, inParms));
    }

    public void addWarning(com.talbero.framework.util.BizViolation inBizViolation) {
        _warningList.add(inBizViolation);
    }

    public void addWarning(com.talbero.framework.util.internationalization.PropertyKey inKey, Object... inParms) {
        addWarning(com.talbero.framework.util.BizViolation.create(inKey, null, inParms));
    }

    public java.util.List getWarnings() {
        return _warningList;
    }

    public void setFacility(com.talbero.argo.business.model.Facility inFacility) {
        _facility = inFacility;
    }

    public com.talbero.argo.business.model.Facility getFacility() {
        return _facility;
    }

    public void setTimeZone(java.util.TimeZone inTimeZone) {
        _timeZone = inTimeZone;
    }

    public java.util.TimeZone getTimeZone() {
        return _timeZone;
    }

    public void setConfigValues(com.talbero.framework.configuration.provider.IConfigValueProvider inConfigValues) {
        _configValues = inConfigValues;
    }

    public com.talbero.framework.configuration.provider.IConfigValueProvider getConfigValues() {
        return _configValues;
    }

    /** The setting for the posting: from the posting's own config values when it has them, else the thread user's. */
    public String getConfigValue(com.talbero.framework.configuration.Config inConfig) {
        if (_configValues != null && inConfig instanceof com.talbero.framework.configuration.BooleanConfig) {
            return _configValues.getConfigValue((com.talbero.framework.configuration.BooleanConfig) inConfig);
        }
        return inConfig.getSetting(com.talbero.argo.ContextHelper.getThreadUserContext());
    }

    /** Sets the entity's field to the value posted, and traces the change. */
    public void updateField(Object inEntity, com.talbero.framework.metafields.MetafieldId inFieldId, Object inValue) {
        com.talbero.framework.persistence.HibernatingEntity entity = (com.talbero.framework.persistence.HibernatingEntity) inEntity;
        registerTracedFieldChange(inFieldId, entity.getFieldValue(inFieldId), inValue);
        entity.setFieldValue(inFieldId, inValue);
    }

    /** As above; the call-back, when given, makes the change in the entity's own way instead of setting the field. */
    public void updateField(Object inEntity, com.talbero.framework.metafields.MetafieldId inFieldId, Object inValue, boolean inTrace,
                            ICallBack inCallBack) {
        com.talbero.framework.persistence.HibernatingEntity entity = (com.talbero.framework.persistence.HibernatingEntity) inEntity;
        if (inTrace) {
            registerTracedFieldChange(inFieldId, entity.getFieldValue(inFieldId), inValue);
        }
        if (inCallBack != null) {
            inCallBack.execute();
        } else {
            entity.setFieldValue(inFieldId, inValue);
        }
    }

    /** As above, for a field of the entity that the posting reaches through the related entity. */
    public void updateField(Object inEntity, Object inRelatedEntity, com.talbero.framework.metafields.MetafieldId inFieldId, Object inValue,
                            boolean inTrace, ICallBack inCallBack) {
        updateField(inEntity, inFieldId, inValue, inTrace, inCallBack);
    }

    /** Updates a group of properties of the entity through the call-back. */
    public void updatePropertyGroup(Object inEntity, com.talbero.argo.business.atoms.PropertyGroupEnum inGroup, ICallBack inCallBack) {
        if (inCallBack != null) {
            inCallBack.execute();
        }
    }

    /** Whether the posting may change the unit: not once the unit has departed or been retired. */
    public boolean isOkToPostPerGeneralRule(com.talbero.inventory.business.units.Unit inUnit) {
        if (inUnit == null) {
            return true;
        }
        Object state = inUnit.getFieldValue(com.talbero.inventory.InventoryField.UNIT_VISIT_STATE);
        return !com.talbero.inventory.business.atoms.UnitVisitStateEnum.DEPARTED.equals(state)
                && !com.talbero.inventory.business.atoms.UnitVisitStateEnum.RETIRED.equals(state);
    }

    /** Whether the posting leaves the unit's routing as it is: so for a unit the posting may not change at all. */
    public boolean isIgnoreRouting(com.talbero.inventory.business.units.Unit inUnit) {
        return !isOkToPostPerGeneralRule(inUnit);
    }

    public com.talbero.framework.portal.FieldChanges getTracedFieldChanges() {
        return _tracedFieldChanges;
    }

    public void registerTracedFieldChange(com.talbero.framework.metafields.MetafieldId inFieldId, Object inPriorValue, Object inNewValue) {
        _tracedFieldChanges.setFieldChange(inFieldId, inPriorValue, inNewValue);
    }

    /** The equipment types noted by the posting, by EDI batch number. */
    public java.util.Map getEquipTypesByBatchNbr() {
        return _equipTypesByBatchNbr;
    }

    private com.talbero.argo.business.atoms.UnitCategoryEnum _unitCategory;
    public void setUnitCategory(com.talbero.argo.business.atoms.UnitCategoryEnum inString) {
        _unitCategory = inString;
    }

    private boolean _postingToNewlyCreatedUfv;
    public void setPostingToNewlyCreatedUfv(boolean inBoolean) {
        _postingToNewlyCreatedUfv = inBoolean;
    }

    private Object _ufvTransitState;
    public void setUfvTransitState(Object inObject) {
        _ufvTransitState = inObject;
    }

    private boolean _postingToNewlyCreatedUnit;
    public void setPostingToNewlyCreatedUnit(boolean inBoolean) {
        _postingToNewlyCreatedUnit = inBoolean;
    }

    private com.talbero.argo.business.atoms.FreightKindEnum _unitFreightKind;
    public void setUnitFreightKind(com.talbero.argo.business.atoms.FreightKindEnum inString) {
        _unitFreightKind = inString;
    }

    private Object _unitGrossWeightSource;
    public void setUnitGrossWeightSource(Object inObject) {
        _unitGrossWeightSource = inObject;
    }

    private Object _inBoundCvPostingContext;
    public void setInBoundCvPostingContext(Object inObject) {
        _inBoundCvPostingContext = inObject;
    }

    private Object _outBoundCvPostingContext;
    public void setOutBoundCvPostingContext(Object inObject) {
        _outBoundCvPostingContext = inObject;
    }

    private com.talbero.inventory.business.atoms.UnitVisitStateEnum _unitVisitState;
    public void setUnitVisitState(com.talbero.inventory.business.atoms.UnitVisitStateEnum inUnitVisitStateEnum) {
        _unitVisitState = inUnitVisitStateEnum;
    }
}
