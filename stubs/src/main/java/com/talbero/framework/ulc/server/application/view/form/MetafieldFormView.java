/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form;

import com.ulcjava.base.application.ULCComponent;
public class MetafieldFormView implements IMetafieldFormView {

    private final MetafieldForm _form;
    private final ILayoutStrategy _layout;
    private ULCComponent _component;
    private final java.util.Map<com.talbero.framework.presentation.util.UserAction, com.ulcjava.base.application.ULCButton> _buttons =
            new java.util.HashMap<com.talbero.framework.presentation.util.UserAction, com.ulcjava.base.application.ULCButton>();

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
            _form.setLayingOut(true);
            try {
                if (_layout == null) {
                    _form.layOutVariformFields();
                }
                _component = _layout == null ? new ULCComponent() : _layout.layout(_form.getWidgetMap());
            } finally {
                _form.setLayingOut(false);
            }
        }
        return _component;
    }

    public com.ulcjava.base.application.ULCButton getButton(com.talbero.framework.presentation.util.UserAction inAction) {
        return _buttons.get(inAction);
    }

    /** Gives the view a button for the action (its window's OK button is the EXECUTE one). */
    public void addButton(com.talbero.framework.presentation.util.UserAction inAction, com.ulcjava.base.application.ULCButton inButton) {
        _buttons.put(inAction, inButton);
    }
}
