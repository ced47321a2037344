/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.command;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;

import java.io.Serializable;
import java.util.Map;

/**
 * Does the submit of a form in place of the plain save: gets the form's attributes, entity and changes.
 */
public interface IDoSubmitCommand {

    BizResponse execute(Map<String, Object> inAttrs, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges);
}
