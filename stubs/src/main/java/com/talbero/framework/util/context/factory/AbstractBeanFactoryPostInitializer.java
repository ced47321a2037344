/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.context.factory;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;

/**
 * A bean that does its work once the host's bean factory has made all its singletons: the host calls
 * postInitialize with the factory.
 */
public abstract class AbstractBeanFactoryPostInitializer implements BeanFactoryAware, SmartInitializingSingleton {

    private ListableBeanFactory _factory;

    public abstract void postInitialize(ListableBeanFactory inFactory);

    public void setBeanFactory(BeanFactory inFactory) {
        _factory = (ListableBeanFactory) inFactory;
    }

    public void afterSingletonsInstantiated() {
        postInitialize(_factory);
    }
}
