/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui;

import com.talbero.framework.metafields.MetafieldId;

/**
 * The controller of a form: its fields by id.
 */
public interface IFormController extends com.talbero.framework.util.attributes.IAttributeHolder {

    ICarinaWidget getFormWidget(MetafieldId inFieldId);
}
