/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.internationalization;

import java.io.Serializable;

/**
 * The key of a message; its default format is used where no translation is loaded.
 */
public interface PropertyKey extends Serializable {

    String getKey();

    String getDefaultFormat();
}
