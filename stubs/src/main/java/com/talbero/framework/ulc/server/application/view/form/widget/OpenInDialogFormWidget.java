/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.util.internationalization.PropertyKey;
public class OpenInDialogFormWidget extends AbstractFormWidget implements IFormWidget {

    private final IFormWidget _wrappedWidget;
    private PropertyKey _nullValueButtonLabel;
    private PropertyKey _nonNullValueButtonLabel;
    private String _helpContext;

    /**
     * Shows a button that opens the wrapped widget in a dialog; the value is the wrapped widget's.
     */
    public OpenInDialogFormWidget(IFormWidget inWrappedWidget) {
        super(inWrappedWidget.getMetafieldId());
        _wrappedWidget = inWrappedWidget;
    }

    public IFormWidget getWrappedWidget() {
        return _wrappedWidget;
    }

    public Object getValue() {
        return _wrappedWidget.getValue();
    }

    public void setValue(Object inValue, boolean inFireEvent) {
        _wrappedWidget.setValue(inValue, inFireEvent);
    }

    public void setNullValueButtonLabel(PropertyKey inLabel) {
        _nullValueButtonLabel = inLabel;
    }

    public void setNonNullValueButtonLabel(PropertyKey inLabel) {
        _nonNullValueButtonLabel = inLabel;
    }

    public void setHelpContext(String inHelpContext) {
        _helpContext = inHelpContext;
    }

    public void accept(AbstractFormWidgetVisitor inVisitor) {
        inVisitor.visit(this);
    }
}
