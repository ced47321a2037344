/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.context;

/** The request context of a screen session: the user, and the beans of the given factory. */
public class DefaultUlcRequestContext extends UlcRequestContext {

    private final org.springframework.beans.factory.ListableBeanFactory _beanFactory;

    public DefaultUlcRequestContext(org.springframework.beans.factory.ListableBeanFactory inBeanFactory,
                                    com.talbero.framework.portal.UserContext inUserContext) {
        super(inUserContext);
        _beanFactory = inBeanFactory;
    }

    /** The bean of the name from the session's factory. */
    public Object getBean(String inBeanName) {
        return _beanFactory.getBean(inBeanName);
    }

    /** The user's locale when it has one, else the machine's. */
    public java.util.Locale getLocale() {
        Object locale = getUserContext() == null ? null : getUserContext().getUserLocale();
        return locale instanceof java.util.Locale ? (java.util.Locale) locale : java.util.Locale.getDefault();
    }
}
