/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.variforms;

/**
 * What a form is opened for.
 */
public class FormAction extends com.talbero.framework.util.AtomizedEnum {

    public static final FormAction CREATE = new FormAction("CREATE");
    public static final FormAction UPDATE = new FormAction("UPDATE");

    private FormAction(String inKey) {
        super(inKey);
    }
}
