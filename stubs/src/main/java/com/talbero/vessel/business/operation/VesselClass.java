/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.operation;

/**
 * A class of vessels (its id, name and vessel type).
 */
public class VesselClass extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _vesclassGkey;
    private String _vesclassId;
    private String _vesclassName;
    private com.talbero.vessel.business.atoms.VesselTypeEnum _vesclassVesselType;

    public java.io.Serializable getPrimaryKey() {
        return _vesclassGkey;
    }

    public String getVesclassId() {
        return _vesclassId;
    }

    public String getVesclassName() {
        return _vesclassName;
    }

    public com.talbero.vessel.business.atoms.VesselTypeEnum getVesclassVesselType() {
        return _vesclassVesselType;
    }

    /** The kept class of the id, or null. */
    public static VesselClass findVesselClassById(String inId) {
        return (VesselClass) com.talbero.framework.persistence.HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("VesselClass").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("vesclassId"), inId)));
    }

    /** Makes and keeps a class of the id, name and vessel type. */
    public static VesselClass createVesselClass(String inId, String inName, com.talbero.vessel.business.atoms.VesselTypeEnum inVesselType) {
        VesselClass vc = new VesselClass();
        vc._vesclassId = inId;
        vc._vesclassName = inName;
        vc._vesclassVesselType = inVesselType;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(vc);
        return vc;
    }

    public String toString() {
        return "VesselClass[" + _vesclassId + "]";
    }

    /** The kept class of the id; one of the name and vessel type is made when there is none. */
    public static VesselClass findOrCreateVesselClass(String inId, String inName, com.talbero.vessel.business.atoms.VesselTypeEnum inVesselType) {
        VesselClass vc = findVesselClassById(inId);
        return vc != null ? vc : createVesselClass(inId, inName, inVesselType);
    }

    /** The class that vessels of no known class belong to. */
    public static VesselClass findOrCreateUnknownVesselClass() {
        return findOrCreateVesselClass(UNKNOWN_ID, UNKNOWN_ID, com.talbero.vessel.business.atoms.VesselTypeEnum.UNKNOWN);
    }

    private static final String UNKNOWN_ID = "UNKNOWN";
}
