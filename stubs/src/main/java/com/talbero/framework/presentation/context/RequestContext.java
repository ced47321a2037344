/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.context;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.lovs.key.LovKey;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of a screen: who works (the user context), the attributes the screen passes along, and
 * where its beans, lists of values and message texts come from.
 */
public class RequestContext {

    private final UserContext _userContext;
    private final Map<String, Object> _attributes = new HashMap<String, Object>();
    private final MessageTranslator _messageTranslator = new MessageTranslator();

    public RequestContext(UserContext inUserContext) {
        _userContext = inUserContext;
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    public Object getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public void setAttribute(String inName, Object inValue) {
        _attributes.put(inName, inValue);
    }

    /** A bean of the running program, by name. */
    public Object getBean(String inBeanName) {
        return Roastery.getBean(inBeanName);
    }

    /**
     * The host's list-of-values factory: a key made from a domain query lists that query's rows; any other key is
     * asked of each LovFactory bean of the program in turn.
     */
    public LovFactory getLovFactory() {
        return new LovFactory() {
            public Lov fetchLov(LovKey inLovKey, RequestContext inRequestContext) {
                if (inLovKey instanceof com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey) {
                    com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey dqKey = (com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey) inLovKey;
                    return new com.talbero.framework.presentation.lovs.list.DomainQueryLov(dqKey.getDomainQuery(), dqKey.getStyle());
                }
                for (LovFactory factory : Roastery.getApplicationContext().getBeansOfType(LovFactory.class).values()) {
                    Lov lov = factory.fetchLov(inLovKey, inRequestContext);
                    if (lov != null) {
                        return lov;
                    }
                }
                return null;
            }
        };
    }

    /** The host's dictionary of the fields of the entities. */
    public com.talbero.framework.metafields.IMetafieldDictionary getIMetafieldDictionary() {
        return Roastery.getMetafieldDictionary();
    }

    public MessageTranslator getMessageTranslator() {
        return _messageTranslator;
    }
}
