/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.metafields.MetafieldId;
public class LookupTwoFieldFormWidget extends com.talbero.framework.ulc.server.application.view.form.widget.LookupFormWidget {

    public LookupTwoFieldFormWidget(MetafieldId inMetafieldId) {
        super(inMetafieldId);
    }

    public void accept(AbstractFormWidgetVisitor inVisitor) {
        inVisitor.visit(this);
    }
}
