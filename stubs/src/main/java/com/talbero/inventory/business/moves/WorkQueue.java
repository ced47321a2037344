/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.moves;

/** A queue of work instructions in a yard. */
public class WorkQueue extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _wqGkey;
    private Long _wqYardGkey;
    private long _wqSeq;
    private String _wqName;
    private String _wqPosLocId;
    private com.talbero.argo.business.atoms.LocTypeEnum _wqPosLocType;
    private Object _wqType;

    public java.io.Serializable getPrimaryKey() {
        return _wqGkey;
    }

    /** The queue of the number in the yard of the key, made and kept when there is none. */
    public static WorkQueue findOrCreateWorkQueue(Long inYardGkey, long inSeq) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("WorkQueue"))) {
            WorkQueue wq = (WorkQueue) o;
            if (wq._wqSeq == inSeq && (inYardGkey == null ? wq._wqYardGkey == null : inYardGkey.equals(wq._wqYardGkey))) {
                return wq;
            }
        }
        WorkQueue wq = new WorkQueue();
        wq._wqYardGkey = inYardGkey;
        wq._wqSeq = inSeq;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(wq);
        return wq;
    }

    public String getWqName() {
        return _wqName;
    }

    public void setWqName(String inName) {
        _wqName = inName;
    }

    public String getWqPosLocId() {
        return _wqPosLocId;
    }

    public void setWqPosLocId(String inPosLocId) {
        _wqPosLocId = inPosLocId;
    }

    public com.talbero.argo.business.atoms.LocTypeEnum getWqPosLocType() {
        return _wqPosLocType;
    }

    public void setWqPosLocType(com.talbero.argo.business.atoms.LocTypeEnum inPosLocType) {
        _wqPosLocType = inPosLocType;
    }

    public Object getWqType() {
        return _wqType;
    }

    public void setWqType(Object inType) {
        _wqType = inType;
    }
}
