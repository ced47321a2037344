/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.operation;

/**
 * A vessel: its id, Lloyds code, call sign, name, class, operating line and stowage scheme.
 */
public class Vessel extends com.talbero.framework.persistence.HibernatingEntity implements com.talbero.argo.business.api.Guardian {

    private Long _vesGkey;
    private String _vesId;
    private String _vesLloydsId;
    private String _vesRadioCallSign;
    private String _vesName;
    private VesselClass _vesVesselClass;
    private com.talbero.argo.business.reference.ScopedBizUnit _vesOwner;
    private com.talbero.vessel.business.atoms.StowageSchemeEnum _vesStowageScheme;

    public java.io.Serializable getPrimaryKey() {
        return _vesGkey;
    }

    public Long getVesGkey() {
        return _vesGkey;
    }

    public String getVesId() {
        return _vesId;
    }

    public String getVesLloydsId() {
        return _vesLloydsId;
    }

    public String getVesRadioCallSign() {
        return _vesRadioCallSign;
    }

    public String getVesName() {
        return _vesName;
    }

    public VesselClass getVesVesselClass() {
        return _vesVesselClass;
    }

    public com.talbero.argo.business.reference.ScopedBizUnit getVesOwner() {
        return _vesOwner;
    }

    public com.talbero.vessel.business.atoms.StowageSchemeEnum getVesStowageScheme() {
        return _vesStowageScheme;
    }

    /** The kept vessel of the id, or null. */
    public static Vessel findVesselById(String inId) {
        return (Vessel) com.talbero.framework.persistence.HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("Vessel").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("vesId"), inId)));
    }

    /** Makes and keeps a vessel of the id, Lloyds code, call sign, name, class, line and stowage scheme. */
    public static Vessel createVessel(String inId, String inLloydsId, String inCallSign, String inName, VesselClass inVesselClass,
                                      com.talbero.argo.business.reference.ScopedBizUnit inLine, com.talbero.vessel.business.atoms.StowageSchemeEnum inStowageScheme) {
        Vessel v = new Vessel();
        v._vesId = inId;
        v._vesLloydsId = inLloydsId;
        v._vesRadioCallSign = inCallSign;
        v._vesName = inName;
        v._vesVesselClass = inVesselClass;
        v._vesOwner = inLine;
        v._vesStowageScheme = inStowageScheme;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(v);
        return v;
    }

    public String toString() {
        return "Vessel[" + _vesId + " " + _vesName + "]";
    }

    /** The kept vessel of the id; one is made (see createVessel) when there is none. */
    public static Vessel findOrCreateVessel(String inId, String inLloydsId, String inCallSign, String inName, VesselClass inVesselClass,
                                            com.talbero.argo.business.reference.ScopedBizUnit inLine,
                                            com.talbero.vessel.business.atoms.StowageSchemeEnum inStowageScheme) {
        Vessel v = findVesselById(inId);
        return v != null ? v : createVessel(inId, inLloydsId, inCallSign, inName, inVesselClass, inLine, inStowageScheme);
    }
}
