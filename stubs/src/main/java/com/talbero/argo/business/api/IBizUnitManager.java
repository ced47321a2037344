/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public interface IBizUnitManager {

    public com.talbero.argo.business.reference.ScopedBizUnit findOrCreateScopedBizUnit(String inString, com.talbero.argo.business.atoms.BizRoleEnum inBizRoleEnum);
}
