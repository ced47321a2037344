/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.schedule;

/**
 * A line sharing a vessel visit (its line operator on the visit's details).
 */
public class VesselVisitLine extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _vvlineGkey;
    private VesselVisitDetails _vvlineVvd;
    private com.talbero.argo.business.reference.ScopedBizUnit _vvlineBizu;

    public java.io.Serializable getPrimaryKey() {
        return _vvlineGkey;
    }

    public VesselVisitDetails getVvlineVvd() {
        return _vvlineVvd;
    }

    public com.talbero.argo.business.reference.ScopedBizUnit getVvlineBizu() {
        return _vvlineBizu;
    }

    /** The line's share of the visit; one is made, kept and added to the visit's lines when there is none. */
    public static VesselVisitLine findOrCreate(VesselVisitDetails inVvd, com.talbero.argo.business.reference.ScopedBizUnit inLine) {
        for (Object o : inVvd.getVvdVvlineSet()) {
            VesselVisitLine vvline = (VesselVisitLine) o;
            if (vvline._vvlineBizu == inLine) {
                return vvline;
            }
        }
        VesselVisitLine vvline = new VesselVisitLine();
        vvline._vvlineVvd = inVvd;
        vvline._vvlineBizu = inLine;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(vvline);
        inVvd.getVvdVvlineSet().add(vvline);
        return vvline;
    }

    public String toString() {
        return "VesselVisitLine[" + (_vvlineBizu == null ? null : _vvlineBizu.getBzuId()) + "]";
    }
}
