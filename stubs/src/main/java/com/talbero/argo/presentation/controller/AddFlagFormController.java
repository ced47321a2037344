/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation.controller;

/**
 * The form that adds a flag (a hold or permission) to the entities it is opened on; its "entityname" attribute
 * names their entity.
 */
public class AddFlagFormController extends com.talbero.framework.presentation.ui.FormController {

    /** The form works on the entity its "entityname" attribute names (set before the form initialises). */
    public boolean initForm() {
        setEntityName((String) getAttribute("entityname"));
        return super.initForm();
    }
}
