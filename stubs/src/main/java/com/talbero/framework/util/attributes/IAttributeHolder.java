/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.attributes;

/**
 * Holds named attributes (a command, a form).
 */
public interface IAttributeHolder {

    Object getAttribute(String inName);

    void setAttribute(String inName, Object inValue);
}
