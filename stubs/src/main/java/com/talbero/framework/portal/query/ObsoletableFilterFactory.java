/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Filters on the life cycle state of entities that can be made obsolete (the property whose name ends with
 * "LifeCycleState").
 */
public class ObsoletableFilterFactory {

    private ObsoletableFilterFactory() {
    }

    /** Passes the entities whose life cycle state is active (or that have none). */
    public static PredicateIntf createShowActiveFilter() {
        return new PredicateIntf() {
            public boolean isSatisfiedBy(Object inEntity) {
                try {
                    for (PropertyDescriptor pd : Introspector.getBeanInfo(inEntity.getClass()).getPropertyDescriptors()) {
                        if (pd.getName().endsWith("LifeCycleState") && pd.getReadMethod() != null) {
                            Object state = pd.getReadMethod().invoke(inEntity);
                            return state == null || LifeCycleStateEnum.ACTIVE.equals(state);
                        }
                    }
                } catch (IntrospectionException | ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        };
    }
}
