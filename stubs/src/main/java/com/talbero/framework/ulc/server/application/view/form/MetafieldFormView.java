/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form;

import com.ulcjava.base.application.ULCComponent;
public class MetafieldFormView implements IMetafieldFormView {

    private final MetafieldForm _form;
    private final ILayoutStrategy _layout;
    private ULCComponent _component;

    public MetafieldFormView(MetafieldForm inForm, ILayoutStrategy inLayout) {
        _form = inForm;
        _layout = inLayout;
        inForm.setLayout(inLayout);
    }

    public IMetafieldForm getForm() {
        return _form;
    }

    /**
     * The form laid out by its layout strategy (done once, when first asked).
     */
    public ULCComponent getComponent() {
        if (_component == null) {
            _component = _layout == null ? new ULCComponent() : _layout.layout(_form.getWidgetMap());
        }
        return _component;
    }
}
