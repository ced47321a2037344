/*
 * Declares the bean id and one operation, createCdo, which reads a request, fills the passed
 * response and may throw BizViolation.
 */
package com.talbero.orders.business;

import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.util.BizViolation;

public interface CargoServiceOrderFacade {
    String BEAN_ID = "cargoServiceOrderFacade";

    void createCdo(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation;
}
