/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.internationalization;

import com.talbero.framework.presentation.internationalization.MessageTranslator;

/**
 * What messages are translated with for one user.
 */
public interface ITranslationContext {

    MessageTranslator getMessageTranslator();
}
