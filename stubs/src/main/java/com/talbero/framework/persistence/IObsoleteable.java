/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;

/**
 * An entity that is made obsolete rather than deleted.
 */
public interface IObsoleteable {

    LifeCycleStateEnum getLifeCycleState();

    void setLifeCycleState(LifeCycleStateEnum inLifeCycleState);
}
