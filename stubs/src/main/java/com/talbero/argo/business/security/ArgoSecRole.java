/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.security;

/**
 * A security role of the terminal: a role kept in the store with its privileges and the operator it belongs to.
 */
public class ArgoSecRole extends com.talbero.security.business.user.SecRole {

    private com.talbero.argo.business.model.Operator _argroleOperator;

    /** The role of the name; one is made when there is none. */
    public static ArgoSecRole findOrCreateSecRole(String inRoleName) {
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("ArgoSecRole").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("roleSecName"), inRoleName)));
        if (!found.isEmpty()) {
            return (ArgoSecRole) found.get(0);
        }
        ArgoSecRole role = new ArgoSecRole();
        role.setRoleSecName(inRoleName);
        com.talbero.framework.persistence.HibernateApi.getInstance().save(role);
        return role;
    }

    public com.talbero.argo.business.model.Operator getArgroleOperator() {
        return _argroleOperator;
    }

    public void setArgroleOperator(com.talbero.argo.business.model.Operator inOperator) {
        _argroleOperator = inOperator;
    }
}
