/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.util;

import com.talbero.argo.business.snx.IPropertyResolver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's one registry of SNX property resolvers, filled by the resolver providers.
 */
public class PropertyResolverRegistry implements IPropertyResolverRegistry {

    private static final PropertyResolverRegistry INSTANCE = new PropertyResolverRegistry();

    private final Map<Class, IPropertyResolver> _resolvers = new ConcurrentHashMap<Class, IPropertyResolver>();

    public static PropertyResolverRegistry getInstance() {
        return INSTANCE;
    }

    public void put(Class inClass, IPropertyResolver inResolver) {
        _resolvers.put(inClass, inResolver);
    }

    public IPropertyResolver get(Class inClass) {
        return _resolvers.get(inClass);
    }
}
