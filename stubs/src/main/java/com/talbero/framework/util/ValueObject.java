/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

public class ValueObject implements com.talbero.framework.util.ValueHolder, com.talbero.framework.metafields.ValueSource, java.io.Serializable {
}
