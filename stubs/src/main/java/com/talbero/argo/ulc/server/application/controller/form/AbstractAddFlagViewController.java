/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.form;

import java.io.Serializable;

/**
 * The dialog that applies holds and permissions (flags) to entities: it is opened on their keys and name.
 */
public abstract class AbstractAddFlagViewController {

    private static final ThreadLocal<java.util.List<AbstractAddFlagViewController>> SHOWN = new ThreadLocal<java.util.List<AbstractAddFlagViewController>>();

    private final Serializable[] _primaryKeys;
    private final String _entityName;
    private com.talbero.argo.presentation.controller.AddFlagFormController _form;

    protected AbstractAddFlagViewController(Serializable[] inPrimaryKeys, String inEntityName) {
        _primaryKeys = inPrimaryKeys;
        _entityName = inEntityName;
    }

    /** Opens the dialog over the entities (nothing is drawn): the add flag form on them, whose OK applies the flag. */
    public void showDialog() {
        _form = new com.talbero.argo.presentation.controller.AddFlagFormController();
        _form.setAttribute("entityname", _entityName);
        _form.setPrimaryKeys(_primaryKeys);
        _form.initForm();
        getShownDialogs().add(this);
    }

    /** The dialogs shown in this screen session, oldest first. */
    public static java.util.List<AbstractAddFlagViewController> getShownDialogs() {
        java.util.List<AbstractAddFlagViewController> shown = SHOWN.get();
        if (shown == null) {
            shown = new java.util.ArrayList<AbstractAddFlagViewController>();
            SHOWN.set(shown);
        }
        return shown;
    }

    /** The form of the dialog shown (null before it is). */
    public com.talbero.argo.presentation.controller.AddFlagFormController getForm() {
        return _form;
    }

    public Serializable[] getPrimaryKeys() {
        return _primaryKeys;
    }

    public String getEntityName() {
        return _entityName;
    }
}
