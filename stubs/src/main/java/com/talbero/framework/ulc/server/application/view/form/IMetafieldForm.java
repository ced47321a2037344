/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form;

import com.talbero.framework.ulc.server.application.view.form.widget.factory.AbstractFormWidgetFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.metafields.MetafieldId;
public interface IMetafieldForm {

    IFormWidget getFormWidget(MetafieldId inFieldId);

    IFormWidget[] getFormWidgets();

    void addFormWidgetFactory(AbstractFormWidgetFactory inFactory);

    /**
     * Empties every widget.
     */
    void clearContents(boolean inFireEvents, UserContext inUserContext);

    /** The layout strategy the form's view is laid out with (null for none). */
    ILayoutStrategy getLayout();
}
