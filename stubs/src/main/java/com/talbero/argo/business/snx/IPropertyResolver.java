/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.snx;

/**
 * Turns the text of an SNX attribute into a value.
 */
public interface IPropertyResolver {

    /** The value the text stands for; a violation when it stands for none. */
    Object resolve(String inPropertyName, String inPropertyValue) throws com.talbero.framework.util.BizViolation;
}
