/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.internationalization;

import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.portal.UserContext;

public class TranslationUtils {

    /** The translation context of the user: messages in their default formats. */
    public static ITranslationContext getTranslationContext(UserContext inUserContext) {
        final MessageTranslator translator = new MessageTranslator();
        return new ITranslationContext() {
            public MessageTranslator getMessageTranslator() {
                return translator;
            }
        };
    }
}
