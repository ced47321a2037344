/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business;

/** The security screens' calls. */
public class ArgoSecurityBizFacade {

    /**
     * Makes (or keeps) the privilege constrained to the business role that the changes name (field
     * "bizrolprivBizRole"; line operators when none); what is refused goes to the collector.
     */
    public void createOrUpdateBizRoleConstrainedPrivilege(com.talbero.framework.portal.UserContext inUserContext,
                                                           com.talbero.framework.util.message.MessageCollector inMc, String inBasePrivilegeId,
                                                           com.talbero.framework.portal.FieldChanges inChanges) {
        com.talbero.framework.portal.FieldChange role = inChanges == null ? null
                : inChanges.getFieldChange(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("bizrolprivBizRole"));
        Object value = role == null ? null : role.getNewValue();
        com.talbero.argo.business.atoms.BizRoleEnum bizRole = value instanceof com.talbero.argo.business.atoms.BizRoleEnum
                ? (com.talbero.argo.business.atoms.BizRoleEnum) value
                : value != null ? com.talbero.argo.business.atoms.BizRoleEnum.getEnum(value.toString()) : com.talbero.argo.business.atoms.BizRoleEnum.LINEOP;
        com.talbero.argo.business.model.ArgoBizRolePrivilege.findOrCreate(inBasePrivilegeId, bizRole);
    }
}
