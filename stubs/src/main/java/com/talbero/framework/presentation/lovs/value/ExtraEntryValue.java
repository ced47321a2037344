/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.value;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * A value a list of values offers besides its own values, e.g. "none"; its label is its key translated.
 */
public class ExtraEntryValue {

    public static final ExtraEntryValue NONE = new ExtraEntryValue(PropertyKeyFactory.valueOf("lov.extraEntry.none"));

    private final PropertyKey _labelKey;

    private ExtraEntryValue(PropertyKey inLabelKey) {
        _labelKey = inLabelKey;
    }

    /** The label shown for the entry, in the language of the request. */
    public String getLabel(RequestContext inContext) {
        return inContext.getMessageTranslator().getMessage(_labelKey);
    }
}
