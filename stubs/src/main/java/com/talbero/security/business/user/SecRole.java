/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.business.user;

/**
 * A security role: its name, description, creator and the privileges it grants.
 */
public class SecRole extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _roleGkey;
    private String _roleSecName;
    private String _roleDescription;
    private String _roleCreator;
    private final java.util.Set<com.talbero.security.authorization.IPrivilege> _rolePrivileges =
            new java.util.LinkedHashSet<com.talbero.security.authorization.IPrivilege>();

    public java.io.Serializable getPrimaryKey() {
        return _roleGkey;
    }

    public Long getRoleGkey() {
        return _roleGkey;
    }

    public String getRoleSecName() {
        return _roleSecName;
    }

    public void setRoleSecName(String inRoleSecName) {
        _roleSecName = inRoleSecName;
    }

    public void setRoleDescription(String inRoleDescription) {
        _roleDescription = inRoleDescription;
    }

    public void setRoleCreator(String inRoleCreator) {
        _roleCreator = inRoleCreator;
    }

    public void addPrivilege(com.talbero.security.authorization.IPrivilege inPrivilege) {
        _rolePrivileges.add(inPrivilege);
    }

    /** The ids of the role's privileges. */
    public String[] getRolePrivileges() {
        String[] ids = new String[_rolePrivileges.size()];
        int i = 0;
        for (com.talbero.security.authorization.IPrivilege privilege : _rolePrivileges) {
            ids[i++] = privilege.getPrivilegeId().getKey();
        }
        return ids;
    }

    /** The role now holds exactly the privileges of the ids. */
    public void setRolePrivileges(String[] inPrivilegeIds) {
        _rolePrivileges.clear();
        for (String id : inPrivilegeIds) {
            _rolePrivileges.add(new com.talbero.security.authorization.Privilege(id));
        }
    }
}
