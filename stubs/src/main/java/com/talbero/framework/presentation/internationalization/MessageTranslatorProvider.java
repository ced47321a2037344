/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.internationalization;

/**
 * The host's message translators (bean "messageTranslatorProvider"): the stand-in has one set of messages, the
 * default formats of the property keys, so every locale gets the same translator.
 */
public class MessageTranslatorProvider implements IMessageTranslatorProvider {

    private final MessageTranslator _translator = new MessageTranslator();

    public MessageTranslator getMessageTranslator(Object inLocale) {
        return _translator;
    }
}
