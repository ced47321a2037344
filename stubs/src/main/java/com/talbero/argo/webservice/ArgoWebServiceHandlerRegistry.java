/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.webservice;

import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's generic web-service dispatch table (bean "argoWebServiceHandlerRegistry"): the root element name of
 * a request to the handler that answers it. Filled at the start from the handler registrations of the modules'
 * bean files.
 */
public class ArgoWebServiceHandlerRegistry implements ApplicationContextAware, SmartInitializingSingleton {

    public static final String BEAN_ID = "argoWebServiceHandlerRegistry";

    private final Map<String, ArgoGenericWebServiceHandler> _handlers = new LinkedHashMap<String, ArgoGenericWebServiceHandler>();
    private ApplicationContext _context;

    public void setApplicationContext(ApplicationContext inContext) {
        _context = inContext;
    }

    public void afterSingletonsInstantiated() {
        for (ArgoWebServiceHandlerRegistration registration : _context.getBeansOfType(ArgoWebServiceHandlerRegistration.class).values()) {
            for (String rootElement : registration.getRootElements()) {
                register(rootElement, registration.getHandler());
            }
        }
    }

    public void register(String inRootElement, ArgoGenericWebServiceHandler inHandler) {
        ArgoGenericWebServiceHandler other = _handlers.put(inRootElement, inHandler);
        if (other != null && other != inHandler) {
            throw new IllegalStateException("two web-service handlers for <" + inRootElement + ">");
        }
    }

    /**
     * The handler of requests with this root element, or null.
     */
    public ArgoGenericWebServiceHandler getHandler(String inRootElement) {
        return _handlers.get(inRootElement);
    }
}
