/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form.widget;

public abstract class AbstractFormWidgetVisitor {

    /**
     * Called for a lookup widget; a visitor overrides the kinds it handles.
     */
    public void visit(AbstractLovFormWidget inFormWidget) {
    }

    public void visit(LookupTwoFieldFormWidget inFormWidget) {
        visit((AbstractLovFormWidget) inFormWidget);
    }

    public void visit(IFormWidget inFormWidget) {
    }
}
