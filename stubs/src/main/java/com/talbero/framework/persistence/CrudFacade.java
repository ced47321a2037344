/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

/** Runs the create, update and delete operations of a request (as the "crudBizDelegate" does). */
public class CrudFacade {

    /** Runs the request's operations; what is refused is in the response's messages. */
    public void processCrud(com.talbero.framework.portal.BizRequest inRequest, com.talbero.framework.portal.BizResponse inOutResponse) {
        try {
            com.talbero.framework.portal.CrudDelegate.getBizDelegate().processCrud(inRequest, inOutResponse);
        } catch (com.talbero.framework.util.BizViolation v) {
            inOutResponse.appendMessage(v);
        }
    }
}
