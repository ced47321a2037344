/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.command;

/**
 * A command of a screen (a menu entry, a button, a double click).
 */
public interface IBaseCommand extends com.talbero.framework.util.attributes.IAttributeHolder {
}
