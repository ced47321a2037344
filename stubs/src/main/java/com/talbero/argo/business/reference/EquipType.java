/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

/**
 * Holds an equipment type's id, dimensions, iso group, class, archetype and tare weight as plain
 * fields. Lookups run domain queries over the store: by id the first match wins, and by height,
 * iso group and length the first entity whose three enums are identical (==) wins.
 * findOrCreateEquipType saves a new type when no type of that id is stored, and
 * getUnknownEquipType and findOrCreateEquipTypeProxy both go through it, so a call with an id not
 * yet stored saves one new type. The gkey serves as primary key, and hydrate loads a type by it.
 */
public class EquipType extends com.talbero.framework.persistence.HibernatingEntity {

    private String _eqtypDescription;

    public String getEqtypDescription() {
        return _eqtypDescription;
    }

    public void setEqtypDescription(String inEqtypDescription) {
        _eqtypDescription = inEqtypDescription;
    }

    private String _eqtypId;
    public String getEqtypId() {
        return _eqtypId;
    }


    private String _eqtypRfrType;
    public String getEqtypRfrType() {
        return _eqtypRfrType;
    }


    private com.talbero.argo.business.atoms.EquipNominalLengthEnum _eqtypNominalLength;
    public com.talbero.argo.business.atoms.EquipNominalLengthEnum getEqtypNominalLength() {
        return _eqtypNominalLength;
    }


    private com.talbero.argo.business.atoms.EquipIsoGroupEnum _eqtypIsoGroup;
    public com.talbero.argo.business.atoms.EquipIsoGroupEnum getEqtypIsoGroup() {
        return _eqtypIsoGroup;
    }


    private com.talbero.argo.business.atoms.EquipNominalHeightEnum _eqtypNominalHeight;
    public com.talbero.argo.business.atoms.EquipNominalHeightEnum getEqtypNominalHeight() {
        return _eqtypNominalHeight;
    }


    private boolean _temperatureControlled;
    public boolean isTemperatureControlled() {
        return _temperatureControlled;
    }


    public static com.talbero.argo.business.reference.EquipType findEquipType(com.talbero.argo.business.atoms.EquipNominalHeightEnum inEquipNominalHeightEnum, com.talbero.argo.business.atoms.EquipIsoGroupEnum inEquipIsoGroupEnum, com.talbero.argo.business.atoms.EquipNominalLengthEnum inEquipNominalLengthEnum, com.talbero.argo.business.atoms.EquipClassEnum inEquipClassEnum) {
        // The stored type of the height, iso group and length (the class is not kept here), or null.
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("EquipType"))) {
            EquipType t = (EquipType) o;
            if (t._eqtypNominalHeight == inEquipNominalHeightEnum && t._eqtypIsoGroup == inEquipIsoGroupEnum
                    && t._eqtypNominalLength == inEquipNominalLengthEnum) {
                return t;
            }
        }
        return null;
    }


    private boolean _unknownType;
    public boolean isUnknownType() {
        return _unknownType;
    }


    /** The equipment type that stands for an unknown one ("UNKN"). */
    public static com.talbero.argo.business.reference.EquipType getUnknownEquipType() {
        return findOrCreateEquipType("UNKN");
    }

    private Long _eqtypGkey;

    public java.io.Serializable getPrimaryKey() {
        return _eqtypGkey;
    }

    public Long getEqtypGkey() {
        return _eqtypGkey;
    }

    public void setEqtypId(String inEqtypId) {
        _eqtypId = inEqtypId;
    }

    /** The equipment type of the id, or null. */
    public static EquipType findEquipType(String inEqtypId) {
        com.talbero.framework.portal.query.DomainQuery dq = new com.talbero.framework.portal.query.DomainQuery("EquipType")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.framework.metafields.MetafieldIdFactory.valueOf("eqtypId"), inEqtypId));
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        return found.isEmpty() ? null : (EquipType) found.get(0);
    }

    /** A new (unsaved) equipment type of the id. */
    public static EquipType createEquipType(String inEqtypId) {
        EquipType type = new EquipType();
        type.setEqtypId(inEqtypId);
        return type;
    }

    /** The equipment type of the id, made when there is none (the store keeps no proxies: the type itself). */
    public static EquipType findOrCreateEquipTypeProxy(String inEqtypId) {
        return findOrCreateEquipType(inEqtypId);
    }

    public static EquipType findOrCreateEquipType(String inEqtypId) {
        EquipType type = findEquipType(inEqtypId);
        if (type == null) {
            type = createEquipType(inEqtypId);
            com.talbero.framework.persistence.HibernateApi.getInstance().save(type);
        }
        return type;
    }


    private com.talbero.argo.business.atoms.EquipClassEnum _eqtypClass;

    public com.talbero.argo.business.atoms.EquipClassEnum getEqtypClass() {
        return _eqtypClass;
    }

    public void setEqtypClass(com.talbero.argo.business.atoms.EquipClassEnum inEqtypClass) {
        _eqtypClass = inEqtypClass;
    }

    public static EquipType hydrate(java.io.Serializable inPrimaryKey) {
        return (EquipType) com.talbero.framework.persistence.HibernateApi.getInstance().get(EquipType.class, inPrimaryKey);
    }

    private EquipType _eqtypArchetype;
    private Boolean _eqtypIsArchetype;
    private Double _eqtypTareWeightKg;

    public EquipType getEqtypArchetype() {
        return _eqtypArchetype;
    }

    public void setEqtypArchetype(EquipType inArchetype) {
        _eqtypArchetype = inArchetype;
    }

    public Boolean getEqtypIsArchetype() {
        return _eqtypIsArchetype;
    }

    public void setEqtypIsArchetype(Boolean inIsArchetype) {
        _eqtypIsArchetype = inIsArchetype;
    }

    public Double getEqtypTareWeightKg() {
        return _eqtypTareWeightKg;
    }

    public void setEqtypTareWeightKg(Double inTareWeightKg) {
        _eqtypTareWeightKg = inTareWeightKg;
    }

    /** The equipment types whose archetype is the given one. */
    public static java.util.Collection findEquipTypesByArchType(EquipType inArchetype) {
        return com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("EquipType").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("eqtypArchetype"), inArchetype)));
    }

    public void setEqtypNominalHeight(com.talbero.argo.business.atoms.EquipNominalHeightEnum inHeight) {
        _eqtypNominalHeight = inHeight;
    }

    public void setEqtypNominalLength(com.talbero.argo.business.atoms.EquipNominalLengthEnum inLength) {
        _eqtypNominalLength = inLength;
    }

    public void setEqtypIsoGroup(com.talbero.argo.business.atoms.EquipIsoGroupEnum inIsoGroup) {
        _eqtypIsoGroup = inIsoGroup;
    }


    public String toString() {
        return "EquipType[" + _eqtypId + "]";
    }

    private Long _eqtypHeightMm;
    private Long _eqtypLengthMm;

    /** The height of the type in mm. */
    public Long getEqtypHeightMm() {
        return _eqtypHeightMm;
    }

    public void setHeightMm(int inHeightMm) {
        _eqtypHeightMm = Long.valueOf(inHeightMm);
    }

    /** The length of the type in mm. */
    public Long getEqtypLengthMm() {
        return _eqtypLengthMm;
    }

    public void setLengthMm(int inLengthMm) {
        _eqtypLengthMm = Long.valueOf(inLengthMm);
    }
}
