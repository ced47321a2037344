/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.reference.ScopedBizUnit;

/**
 * The host's manager of business units (bean "bizUnitManager").
 */
public class BizUnitManager implements IBizUnitManager {

    public ScopedBizUnit findOrCreateScopedBizUnit(String inId, BizRoleEnum inRole) {
        return ScopedBizUnit.findOrCreateScopedBizUnit(inId, inRole);
    }
}
