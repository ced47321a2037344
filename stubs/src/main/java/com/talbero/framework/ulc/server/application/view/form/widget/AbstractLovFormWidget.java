/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.presentation.lovs.list.DomainQueryLov;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
public abstract class AbstractLovFormWidget extends AbstractFormWidget implements IFormWidget, com.talbero.framework.presentation.ui.ICarinaLovWidget {

    private LovKey _lovKey;
    private com.talbero.framework.metafields.LovExtraEntry _lovExtraEntry = com.talbero.framework.metafields.LovExtraEntry.EXTRA_ENTRY_BLANK;

    protected AbstractLovFormWidget(MetafieldId inMetafieldId) {
        super(inMetafieldId);
    }

    public void setLovKey(LovKey inLovKey) {
        _lovKey = inLovKey;
    }

    public LovKey getLovKey() {
        return _lovKey;
    }

    /** The entry the list shows besides its values (none or blank). */
    public void setLovExtraEntry(com.talbero.framework.metafields.LovExtraEntry inExtraEntry) {
        _lovExtraEntry = inExtraEntry;
    }

    /**
     * The list of values the widget offers, built from its lov key (null while it has none).
     */
    public com.talbero.framework.presentation.lovs.Lov getLov() {
        if (_lovKey == null) {
            return null;
        }
        if (_lovKey instanceof com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey) {
            return new DomainQueryLov(_lovKey);
        }
        // a key the platform or the module defines (an itinerary, custom values): the program's lov factories make its list
        com.talbero.framework.presentation.context.RequestContext context = UlcRequestContextFactory.currentUlcRequestContext();
        com.talbero.framework.presentation.lovs.Lov lov = context.getLovFactory().fetchLov(_lovKey, context);
        return lov != null ? lov : new DomainQueryLov(_lovKey);
    }

    public Object getDisplayValue() {
        String ui = getUiValue();
        return ui == null ? "" : ui;
    }

    /**
     * Takes the one lov value that the typed text names, if the lov has it.
     */
    public void selectSingleChoiceElement() {
        com.talbero.framework.presentation.lovs.Lov lov = getLov();
        if (lov != null && getUiValue() != null) {
            String value = lov.findValue(UlcRequestContextFactory.currentUlcRequestContext(), getUiValue());
            if (value != null) {
                setValue(value);
            }
        }
    }

    /** A lookup widget is shown as a lookup text field. */
    protected com.ulcjava.base.application.ULCComponent createComponent() {
        com.canoo.ulc.community.lookup.application.ULCLookupTextField field = new com.canoo.ulc.community.lookup.application.ULCLookupTextField();
        field.setName(getMetafieldId() == null ? null : getMetafieldId().getFieldId());
        return field;
    }

    public void accept(AbstractFormWidgetVisitor inVisitor) {
        inVisitor.visit(this);
    }
}
