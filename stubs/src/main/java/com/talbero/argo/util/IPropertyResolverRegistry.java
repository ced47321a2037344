/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.util;

/**
 * The resolvers that turn SNX attribute text into values of a class (e.g. an enum), by class.
 */
public interface IPropertyResolverRegistry {

    /** Registers the resolver of values of the class (replacing any before). */
    void put(Class inClass, com.talbero.argo.business.snx.IPropertyResolver inResolver);

    /** The resolver registered for the class, or null. */
    com.talbero.argo.business.snx.IPropertyResolver get(Class inClass);
}
