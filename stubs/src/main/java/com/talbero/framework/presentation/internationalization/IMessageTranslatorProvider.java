/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.internationalization;

public interface IMessageTranslatorProvider {

    public com.talbero.framework.presentation.internationalization.MessageTranslator getMessageTranslator(Object inObject);
}
