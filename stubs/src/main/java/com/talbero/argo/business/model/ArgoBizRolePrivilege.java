/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

/** A privilege constrained to the business units of a role (e.g. a line sees only its own orders). */
public class ArgoBizRolePrivilege extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _bizrolprivGkey;
    private String _bizrolprivId;
    private String _bizrolprivBasePrivilegeId;
    private com.talbero.argo.business.atoms.BizRoleEnum _bizrolprivBizRole;

    public java.io.Serializable getPrimaryKey() {
        return _bizrolprivGkey;
    }

    public String getBizrolprivId() {
        return _bizrolprivId;
    }

    public String getBizrolprivBasePrivilegeId() {
        return _bizrolprivBasePrivilegeId;
    }

    public com.talbero.argo.business.atoms.BizRoleEnum getBizrolprivBizRole() {
        return _bizrolprivBizRole;
    }

    /** The id of the privilege constrained to the role: the base privilege's id and the role's key. */
    public static String generateNewPrivilegeId(String inBasePrivilegeId, com.talbero.argo.business.atoms.BizRoleEnum inRole) {
        return inBasePrivilegeId + "_" + inRole.getKey();
    }

    /** The constrained privilege of the base privilege and role, made and kept when there is none. */
    public static ArgoBizRolePrivilege findOrCreate(String inBasePrivilegeId, com.talbero.argo.business.atoms.BizRoleEnum inRole) {
        String id = generateNewPrivilegeId(inBasePrivilegeId, inRole);
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("ArgoBizRolePrivilege"))) {
            if (id.equals(((ArgoBizRolePrivilege) o)._bizrolprivId)) {
                return (ArgoBizRolePrivilege) o;
            }
        }
        ArgoBizRolePrivilege priv = new ArgoBizRolePrivilege();
        priv._bizrolprivId = id;
        priv._bizrolprivBasePrivilegeId = inBasePrivilegeId;
        priv._bizrolprivBizRole = inRole;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(priv);
        return priv;
    }
}
