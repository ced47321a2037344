/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.internationalization;

public class MessageTranslatorUtils {

    /** A message parameter as the user reads it: a property key (or a field's name key) translated, anything else as text. */
    public static Object translateParameter(com.talbero.framework.util.internationalization.ITranslationContext inContext, Object inParameter) {
        if (inParameter instanceof com.talbero.framework.util.internationalization.PropertyKey) {
            return inContext.getMessageTranslator().getMessage((com.talbero.framework.util.internationalization.PropertyKey) inParameter);
        }
        if (inParameter instanceof com.talbero.framework.metafields.MetafieldId) {
            String fieldId = ((com.talbero.framework.metafields.MetafieldId) inParameter).getFieldId();
            return inContext.getMessageTranslator().getMessage(com.talbero.framework.util.internationalization.PropertyKeyFactory.valueOf(fieldId));
        }
        return inParameter == null ? null : String.valueOf(inParameter);
    }
}
