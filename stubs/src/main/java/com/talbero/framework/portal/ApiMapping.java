/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

/**
 * One business API name and its handler: a bean name and the name of one of its (BizRequest, BizResponse)
 * methods. Each mapping made (e.g. as a bean of the module's bean file) registers itself with ApiMappings.
 */
public class ApiMapping {

    private final String _apiName;
    private final String _handlerClass;
    private final String _handlerMethod;

    public ApiMapping(String inApiName, String inHandlerClass, String inHandlerMethod) {
        _apiName = inApiName;
        _handlerClass = inHandlerClass;
        _handlerMethod = inHandlerMethod;
        ApiMappings.register(this);
    }

    public String getApiName() {
        return _apiName;
    }

    public String getHandlerClass() {
        return _handlerClass;
    }

    public String getHandlerMethod() {
        return _handlerMethod;
    }
}
