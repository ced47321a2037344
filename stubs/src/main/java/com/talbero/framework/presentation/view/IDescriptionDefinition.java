/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.view;

import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * What describes a screen definition: its id and the key of its title.
 */
public interface IDescriptionDefinition {

    String getId();

    PropertyKey getTitle();
}
