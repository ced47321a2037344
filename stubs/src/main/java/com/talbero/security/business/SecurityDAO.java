/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.business;

/** Reads security entities from the store. */
public class SecurityDAO {

    public com.talbero.security.business.user.SecRole loadSecRole(Long inRoleGkey) {
        return (com.talbero.security.business.user.SecRole) com.talbero.framework.persistence.HibernateApi.getInstance().load(com.talbero.security.business.user.SecRole.class, inRoleGkey);
    }
}
