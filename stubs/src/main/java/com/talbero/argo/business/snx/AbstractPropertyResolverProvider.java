/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.snx;

/**
 * Registers resolvers for SNX import. The host registers every provider bean in its one registry
 * (PropertyResolverRegistry) when its context is up; the SNX importers resolve values through it.
 */
public abstract class AbstractPropertyResolverProvider implements org.springframework.beans.factory.InitializingBean {

    /** Registers the provider's resolvers in the registry; the base provider has none. */
    public void register(com.talbero.argo.util.IPropertyResolverRegistry inRegistry) {
    }

    /** The host's registration: the provider's resolvers go into the host's registry. */
    public void afterPropertiesSet() {
        register(com.talbero.argo.util.PropertyResolverRegistry.getInstance());
    }
}
