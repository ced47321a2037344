/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.business;

import org.springframework.context.ApplicationContext;

/**
 * Hands out the beans of the running program: the host's and the module's, from one Spring context
 * that the host sets at its start.
 */
public class Roastery {

    private static ApplicationContext _context;

    private Roastery() {
    }

    public static void setApplicationContext(ApplicationContext inContext) {
        _context = inContext;
    }

    public static ApplicationContext getApplicationContext() {
        if (_context == null) {
            throw new IllegalStateException("the host has not started: no application context");
        }
        return _context;
    }

    /** Whether the program runs (its application context is set and not closed). */
    public static boolean isStarted() {
        return _context != null && (!(_context instanceof org.springframework.context.ConfigurableApplicationContext)
                || ((org.springframework.context.ConfigurableApplicationContext) _context).isActive());
    }

    public static Object getBean(String inBeanName) {
        return getApplicationContext().getBean(inBeanName);
    }

    public static com.talbero.framework.persistence.HibernateApi getHibernateApi() {
        return com.talbero.framework.persistence.HibernateApi.getInstance();
    }

    /** The host's dictionary of the fields of the entities. */
    public static com.talbero.framework.metafields.IMetafieldDictionary getMetafieldDictionary() {
        return com.talbero.framework.metafields.MetafieldDictionary.getInstance();
    }

}
