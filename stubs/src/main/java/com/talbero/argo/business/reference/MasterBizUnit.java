/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

/**
 * A business unit of the whole system (not scoped to an operator): its id, role, organization and name.
 */
public class MasterBizUnit extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _bzuGkey;
    private String _bzuId;
    private com.talbero.argo.business.atoms.BizRoleEnum _bzuRole;
    private com.talbero.security.business.organization.Organization _bzuOrganization;
    private String _bzuName;

    public java.io.Serializable getPrimaryKey() {
        return _bzuGkey;
    }

    public String getBzuId() {
        return _bzuId;
    }

    public com.talbero.argo.business.atoms.BizRoleEnum getBzuRole() {
        return _bzuRole;
    }

    public String getBzuName() {
        return _bzuName;
    }

    /** The kept unit of the id and role, or null. */
    public static com.talbero.argo.business.reference.MasterBizUnit findBizUnit(String inString, com.talbero.argo.business.atoms.BizRoleEnum inBizRoleEnum) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("MasterBizUnit"))) {
            MasterBizUnit bzu = (MasterBizUnit) o;
            if (inString != null && inString.equals(bzu._bzuId) && (inBizRoleEnum == null || inBizRoleEnum.equals(bzu._bzuRole))) {
                return bzu;
            }
        }
        return null;
    }

    /** Makes and keeps a unit of the id, role, organization and name. */
    public static com.talbero.argo.business.reference.MasterBizUnit createBizUnit(String inString, com.talbero.argo.business.atoms.BizRoleEnum inBizRoleEnum, com.talbero.security.business.organization.Organization inOrganization, String inString3) {
        MasterBizUnit bzu = new MasterBizUnit();
        bzu._bzuId = inString;
        bzu._bzuRole = inBizRoleEnum;
        bzu._bzuOrganization = inOrganization;
        bzu._bzuName = inString3;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(bzu);
        return bzu;
    }

    /** The unit of the id and role; one (named by its id) is made when there is none. */
    public static MasterBizUnit findOrCreateBizUnit(String inId, com.talbero.argo.business.atoms.BizRoleEnum inRole,
                                                    com.talbero.security.business.organization.Organization inOrganization) {
        MasterBizUnit bzu = findBizUnit(inId, inRole);
        return bzu != null ? bzu : createBizUnit(inId, inRole, inOrganization, inId);
    }

    public String toString() {
        return "MasterBizUnit[" + _bzuId + " " + _bzuRole + "]";
    }
}
