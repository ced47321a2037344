/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.webservice;

import com.talbero.argo.webservice.types.v1_0.GenericInvokeResponseWsType;
import com.talbero.argo.webservice.types.v1_0.ScopeCoordinateIdsWsType;

/**
 * The host's generic web service: a request is an XML document, answered by the handler registered for its
 * root element, within the scope given with it.
 */
public interface IArgoWebService {

    public GenericInvokeResponseWsType genericInvoke(ScopeCoordinateIdsWsType inScopeCoordinateIds, String inXmlDoc);

    /**
     * As genericInvoke, with the scope as "operator/complex/facility/yard"; the answer is one XML document whose
     * root carries the status and holds the handlers' response elements and the messages.
     */
    public String basicInvoke(String inScopeCoordinateIds, String inXmlDoc);
}
