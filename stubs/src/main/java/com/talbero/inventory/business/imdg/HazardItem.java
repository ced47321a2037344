/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.imdg;

public class HazardItem extends com.talbero.framework.persistence.HibernatingEntity {

    private Hazards _hzrdiHazards;

    public HazardItem() {
    }

    /** An item of the hazards, of the IMDG class and UN number. */
    public HazardItem(Hazards inHazards, ImdgClass inImdgClass, String inUNnum) {
        _hzrdiHazards = inHazards;
        _hzrdiImdgClass = inImdgClass;
        _hzrdiUNnum = inUNnum;
    }

    public Hazards getHzrdiHazards() {
        return _hzrdiHazards;
    }

    private Boolean _hzrdiLtdQty;
    public Boolean getHzrdiLtdQty() {
        return _hzrdiLtdQty;
    }


    private java.util.Set _hzrdiPlacardSet;
    public java.util.Set getHzrdiPlacardSet() {
        return _hzrdiPlacardSet;
    }


    /** Adds the placard to the hazard item's placards. */
    public void addPlacard(com.talbero.inventory.business.imdg.HazardItemPlacard inHazardItemPlacard) {
        if (_hzrdiPlacardSet == null) {
            _hzrdiPlacardSet = new java.util.HashSet();
        }
        _hzrdiPlacardSet.add(inHazardItemPlacard);
    }


    private com.talbero.inventory.business.imdg.ImdgClass _hzrdiImdgClass;
    public com.talbero.inventory.business.imdg.ImdgClass getHzrdiImdgClass() {
        return _hzrdiImdgClass;
    }


    private String _hzrdiUNnum;
    public String getHzrdiUNnum() {
        return _hzrdiUNnum;
    }


    /** The IMDG code of the item (a class of the IMDG code, read by its key). */
    private com.talbero.inventory.business.imdg.ImdgClass _hzrdiImdgCode;
    public com.talbero.inventory.business.imdg.ImdgClass getHzrdiImdgCode() {
        return _hzrdiImdgCode;
    }


    private String _hzrdiPackageType;
    public String getHzrdiPackageType() {
        return _hzrdiPackageType;
    }


    private String _hzrdiInhalationZone;
    public String getHzrdiInhalationZone() {
        return _hzrdiInhalationZone;
    }


    private String _hzrdiExplosiveClass;
    public String getHzrdiExplosiveClass() {
        return _hzrdiExplosiveClass;
    }


    private String _hzrdiPageNumber;
    public String getHzrdiPageNumber() {
        return _hzrdiPageNumber;
    }


    private Double _hzrdiFlashPoint;
    public Double getHzrdiFlashPoint() {
        return _hzrdiFlashPoint;
    }


    private String _hzrdiTechName;
    public String getHzrdiTechName() {
        return _hzrdiTechName;
    }


    private String _hzrdiProperName;
    public String getHzrdiProperName() {
        return _hzrdiProperName;
    }


    private String _hzrdiEMSNumber;
    public String getHzrdiEMSNumber() {
        return _hzrdiEMSNumber;
    }


    private String _hzrdiMFAG;
    public String getHzrdiMFAG() {
        return _hzrdiMFAG;
    }


    private com.talbero.inventory.business.atoms.HazardPackingGroupEnum _hzrdiPackingGroup;
    public com.talbero.inventory.business.atoms.HazardPackingGroupEnum getHzrdiPackingGroup() {
        return _hzrdiPackingGroup;
    }


    private String _hzrdiHazIdUpper;
    public String getHzrdiHazIdUpper() {
        return _hzrdiHazIdUpper;
    }


    private String _hzrdiSubstanceLower;
    public String getHzrdiSubstanceLower() {
        return _hzrdiSubstanceLower;
    }


    private Double _hzrdiWeight;
    public Double getHzrdiWeight() {
        return _hzrdiWeight;
    }


    private String _hzrdiPlannerRef;
    public String getHzrdiPlannerRef() {
        return _hzrdiPlannerRef;
    }


    private Long _hzrdiQuantity;
    public Long getHzrdiQuantity() {
        return _hzrdiQuantity;
    }


    private String _hzrdiMoveMethod;
    public String getHzrdiMoveMethod() {
        return _hzrdiMoveMethod;
    }


    private String _hzrdiSecondaryIMO1;
    public String getHzrdiSecondaryIMO1() {
        return _hzrdiSecondaryIMO1;
    }


    private String _hzrdiSecondaryIMO2;
    public String getHzrdiSecondaryIMO2() {
        return _hzrdiSecondaryIMO2;
    }


    private String _hzrdiDeckRestrictions;
    public String getHzrdiDeckRestrictions() {
        return _hzrdiDeckRestrictions;
    }


    private String _hzrdiMarinePollutants;
    public String getHzrdiMarinePollutants() {
        return _hzrdiMarinePollutants;
    }


    private String _hzrdiDcLgRef;
    public String getHzrdiDcLgRef() {
        return _hzrdiDcLgRef;
    }


    private String _hzrdiEmergencyTelephone;
    public String getHzrdiEmergencyTelephone() {
        return _hzrdiEmergencyTelephone;
    }


    private String _hzrdiERGNumber;
    public String getHzrdiERGNumber() {
        return _hzrdiERGNumber;
    }


    private String _hzrdiNotes;
    public String getHzrdiNotes() {
        return _hzrdiNotes;
    }


    private com.talbero.inventory.business.imdg.HazardFireCode _hzrdiFireCode;
    public com.talbero.inventory.business.imdg.HazardFireCode getHzrdiFireCode() {
        return _hzrdiFireCode;
    }

    /** A copy of the item (every field) in the other hazards. */
    HazardItem cloneItem(Hazards inHazards) {
        HazardItem copy = new HazardItem();
        for (Class c = HazardItem.class; c != com.talbero.framework.persistence.HibernatingEntity.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.setAccessible(true);
                        f.set(copy, f.get(this));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        copy._hzrdiHazards = inHazards;
        return copy;
    }

    /** Records on the entity that this item was added (event "<ENTITY>_HAZARDS_INSERT") and notes the change. */
    public void recordInsertEvent(com.talbero.argo.business.api.Serviceable inEntity, com.talbero.framework.portal.FieldChanges inOutChanges, String inNotes) {
        recordHazardEvent(inEntity, "INSERT", null, this, inOutChanges, inNotes);
    }

    /** Records on the entity that this item was removed (event "<ENTITY>_HAZARDS_DELETE") and notes the change. */
    public void recordDeleteEvent(com.talbero.argo.business.api.Serviceable inEntity, com.talbero.framework.portal.FieldChanges inOutChanges, String inNotes) {
        recordHazardEvent(inEntity, "DELETE", this, null, inOutChanges, inNotes);
    }

    /** Records on the entity that the old item became this one (event "<ENTITY>_HAZARDS_UPDATE") and notes the change. */
    public void recordUpdateEvent(com.talbero.argo.business.api.Serviceable inEntity, HazardItem inOldItem, com.talbero.framework.portal.FieldChanges inOutChanges, String inNotes) {
        recordHazardEvent(inEntity, "UPDATE", inOldItem, this, inOutChanges, inNotes);
    }

    /** The item as text: IMDG class and UN number. */
    public String getDescription() {
        return (_hzrdiImdgClass == null ? "" : _hzrdiImdgClass.getKey()) + (_hzrdiUNnum == null ? "" : " UN" + _hzrdiUNnum);
    }

    private static void recordHazardEvent(com.talbero.argo.business.api.Serviceable inEntity, String inAction, HazardItem inOld, HazardItem inNew,
                                          com.talbero.framework.portal.FieldChanges inOutChanges, String inNotes) {
        com.talbero.framework.portal.FieldChanges changes = new com.talbero.framework.portal.FieldChanges();
        changes.setFieldChange(HZRDI_DESCRIPTION, inOld == null ? null : inOld.getDescription(), inNew == null ? null : inNew.getDescription());
        if (inOutChanges != null) {
            inOutChanges.setFieldChange(HZRDI_DESCRIPTION, inOld == null ? null : inOld.getDescription(), inNew == null ? null : inNew.getDescription());
        }
        String eventId = inEntity.getEntityName().toUpperCase() + "_HAZARDS_" + inAction;
        com.talbero.argo.business.atoms.EventEnum eventType = com.talbero.argo.business.atoms.EventEnum.getEnum(eventId);
        if (eventType == null) {
            return;
        }
        com.talbero.argo.business.api.ServicesManager sm =
                (com.talbero.argo.business.api.ServicesManager) com.talbero.framework.business.Roastery.getBean("servicesManager");
        try {
            sm.recordEvent(eventType, inNotes, null, null, inEntity, changes, null);
        } catch (com.talbero.framework.util.BizViolation bv) {
            throw new IllegalStateException(bv);
        }
    }

    private static final com.talbero.framework.metafields.MetafieldId HZRDI_DESCRIPTION = com.talbero.framework.metafields.MetafieldIdFactory.valueOf("hzrdiDescription");


    /** The item's fields (those it keeps, named by their field ids) as a value object. */
    public com.talbero.framework.util.ValueObject toValueObject() {
        com.talbero.framework.util.ValueObject vao = new com.talbero.framework.util.ValueObject("HazardItem");
        vao.setEntityPrimaryKey(getPrimaryKey());
        for (java.lang.reflect.Field f : HazardItem.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getName().startsWith("_hzrdi") && f.getType() != Hazards.class) {
                try {
                    f.setAccessible(true);
                    vao.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf(f.getName().substring(1)), f.get(this));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return vao;
    }

    /** Sets the item's fields from those the holder has (a field the item does not keep is left out). */
    void fromValueHolder(com.talbero.framework.util.ValueHolder inHolder) {
        for (com.talbero.framework.metafields.MetafieldId id : inHolder.getFields()) {
            try {
                java.lang.reflect.Field f = HazardItem.class.getDeclaredField("_" + id.getFieldId());
                Object value = inHolder.getFieldValue(id);
                if (value == null || f.getType().isInstance(value)) {
                    f.setAccessible(true);
                    f.set(this, value);
                }
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Long getHzrdiGkey() {
        java.io.Serializable key = getPrimaryKey();
        return key instanceof Long ? (Long) key : null;
    }

    public static HazardItem hydrate(java.io.Serializable inPrimaryKey) {
        return (HazardItem) com.talbero.framework.persistence.HibernateApi.getInstance().get(HazardItem.class, inPrimaryKey);
    }

    /** A new item of the hazards, of the IMDG class and UN number (added to the hazards). */
    public static HazardItem createHazardItemEntity(Hazards inHazards, ImdgClass inImdgClass, String inUnNbr) {
        return inHazards.addHazardItem(inImdgClass, inUnNbr);
    }
}
