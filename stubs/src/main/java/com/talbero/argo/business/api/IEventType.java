/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

import com.talbero.argo.business.atoms.LogicalEntityEnum;

/**
 * A kind of event that can be recorded against a serviceable entity: a built-in one (EventEnum) or
 * one defined at the terminal (EventType).
 */
public interface IEventType {

    String getId();

    LogicalEntityEnum getAppliesToEntityType();

    boolean isBuiltInEventType();
}
