/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.ulc.server.application.controller.form;

public abstract class AbstractShowUnitDigitsCommand {
    public static class UnitDigitsCommand {
        public static abstract class AbstractDigitsSubmitFormDataCommand {
        }
        public static class UnitDigitsFormViewFactory extends com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory {
            public UnitDigitsFormViewFactory(com.talbero.framework.presentation.variforms.Form inForm, com.talbero.framework.presentation.variforms.FormAction inFormAction) {
                super(inForm, inFormAction);
            }
        }
    }
}
