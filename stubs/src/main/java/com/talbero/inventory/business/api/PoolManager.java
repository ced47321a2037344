/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

public class PoolManager {


    /**
     * Whether the line may use the equipment at the complex: equipment of no pool (no operator) or run by the line
     * itself may be used; that of another operator may not.
     */
    public boolean eqUseAllowed(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.reference.ScopedBizUnit inLine,
                                Object inPool, com.talbero.argo.business.reference.Equipment inEquipment) throws com.talbero.framework.util.BizViolation {
        if (inEquipment == null || inLine == null) {
            return true;
        }
        com.talbero.argo.business.reference.ScopedBizUnit operator = inEquipment.getEqOperator();
        return operator == null || com.talbero.framework.portal.query.QueryValues.equal(operator.getBzuId(), inLine.getBzuId());
    }
}
