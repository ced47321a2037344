/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.webservice;

import java.util.List;

/**
 * A module's declaration, in its bean file, of a generic web-service handler and the request root elements it
 * answers; the host's ArgoWebServiceHandlerRegistry takes them in at the start.
 */
public class ArgoWebServiceHandlerRegistration {

    private ArgoGenericWebServiceHandler _handler;
    private List<String> _rootElements;

    public ArgoGenericWebServiceHandler getHandler() {
        return _handler;
    }

    public void setHandler(ArgoGenericWebServiceHandler inHandler) {
        _handler = inHandler;
    }

    public List<String> getRootElements() {
        return _rootElements;
    }

    public void setRootElements(List<String> inRootElements) {
        _rootElements = inRootElements;
    }
}
