/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the screens share: reading field values of an entity, translating message keys, showing messages.
 */
public class ViewHelper {

    /** The colour of a field's text when its value is wrong. */
    public static final com.ulcjava.base.application.util.Color ERROR_COLOR = new com.ulcjava.base.application.util.Color(255, 0, 0);

    private static final ThreadLocal<List<String>> SHOWN_MESSAGES = new ThreadLocal<List<String>>();

    private ViewHelper() {
    }

    /** The value of a field of the entity of the name and key (null when there is no such entity). */
    public static Object getEntityFieldValue(String inEntityName, Serializable inPrimaryKey, MetafieldId inFieldId) {
        ValueObject values = getEntityFieldValues(inEntityName, inPrimaryKey, new MetafieldIdList(new MetafieldId[]{inFieldId}), false);
        return values == null ? null : values.getFieldValue(inFieldId);
    }

    /**
     * The values of the fields of the entity of the name and key; empty when there is no key or no such entity.
     *
     * @param inFormatForUi whether values are made fit for showing (kept as read here: nothing is drawn)
     */
    public static ValueObject getEntityFieldValues(String inEntityName, Serializable inPrimaryKey, MetafieldIdList inFields,
                                                   boolean inFormatForUi) {
        if (inPrimaryKey == null) {
            return new ValueObject(inEntityName);
        }
        DomainQuery dq = QueryUtils.createDomainQuery(inEntityName).addDqPredicate(PredicateFactory.pkEq(inPrimaryKey));
        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        if (result.getTotalResultCount() == 0) {
            return new ValueObject(inEntityName);
        }
        ValueObject values = new ValueObject(inEntityName);
        values.setEntityPrimaryKey(result.getPrimaryKey(0));
        if (inFields != null) {
            // field by field: a field the entity does not hold (one the host computes) is shown empty
            for (MetafieldId field : inFields) {
                try {
                    QueryResult one = HibernateApi.getInstance().findValuesByDomainQuery(
                            QueryUtils.createDomainQuery(inEntityName).addDqPredicate(PredicateFactory.pkEq(inPrimaryKey)).addDqField(field));
                    values.setFieldValue(field, one.getValue(0, field));
                } catch (IllegalArgumentException e) {
                    values.setFieldValue(field, null);
                }
            }
        }
        return values;
    }

    /** The widget a field gets when its form says nothing else: a lookup of its values. */
    public static com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget createDefaultWidget(MetafieldId inFieldId) {
        return new com.talbero.framework.ulc.server.application.view.form.widget.LookupFormWidget(inFieldId);
    }

    /** Puts a titled border (the key translated) around the component. */
    public static void attachTitledBorder(com.ulcjava.base.application.ULCComponent inComponent, PropertyKey inTitle) {
        inComponent.setBorderTitle(getTranslation(inTitle));
    }

    /** The title of a form window: the definition's title, else its id, and what the form is opened for. */
    public static String createFormViewTitle(com.talbero.framework.presentation.view.IDescriptionDefinition inDefinition,
                                             com.talbero.framework.presentation.variforms.FormAction inFormAction) {
        String title = inDefinition.getTitle() == null ? inDefinition.getId() : getTranslation(inDefinition.getTitle());
        return inFormAction == null ? title : title + " - " + inFormAction.getKey();
    }

    /** The component in a pane with a titled border (the key translated). */
    public static com.ulcjava.base.application.ULCComponent createTitledBorderPane(com.ulcjava.base.application.ULCComponent inComponent,
                                                                                  PropertyKey inTitle) {
        com.ulcjava.base.application.ULCBorderLayoutPane pane = new com.ulcjava.base.application.ULCBorderLayoutPane();
        pane.setBorderTitle(getTranslation(inTitle));
        pane.add(inComponent, com.ulcjava.base.application.ULCBorderLayoutPane.CENTER);
        return pane;
    }

    /** A dialog window with the title holding the content (shown when made). */
    public static com.ulcjava.base.application.ULCComponent createDialog(com.ulcjava.base.application.ULCContainer inContent, String inTitle,
                                                                        boolean inModal) {
        com.ulcjava.base.application.ULCRootPane dialog = new com.ulcjava.base.application.ULCRootPane();
        dialog.setBorderTitle(inTitle);
        dialog.add(inContent);
        return dialog;
    }

    public static com.ulcjava.base.application.ULCButton createOkButton() {
        return namedButton("ok");
    }

    public static com.ulcjava.base.application.ULCButton createCancelButton() {
        return namedButton("cancel");
    }

    public static com.ulcjava.base.application.ULCButton createHelpButton() {
        return namedButton("help");
    }

    private static com.ulcjava.base.application.ULCButton namedButton(String inName) {
        com.ulcjava.base.application.ULCButton button = new com.ulcjava.base.application.ULCButton(inName);
        button.setName(inName);
        return button;
    }

    public static String getTranslation(PropertyKey inKey) {
        return UlcRequestContextFactory.currentUlcRequestContext().getMessageTranslator().getMessage(inKey);
    }

    public static String getTranslation(PropertyKey inKey, Object[] inParms) {
        return UlcRequestContextFactory.currentUlcRequestContext().getMessageTranslator().getMessage(inKey, inParms);
    }

    /**
     * Shows the messages of the response of the level (and worse) in a message box titled by the title key,
     * headed by the header key; nothing when there are none. What is shown is kept for the session.
     */
    public static void displayMessagesIfNeeded(BizResponse inResponse, MessageLevel inLevel, PropertyKey inHeader, PropertyKey inTitle) {
        if (inResponse == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Object o : inResponse.getMessages()) {
            com.talbero.framework.util.internationalization.UserMessage message = (com.talbero.framework.util.internationalization.UserMessage) o;
            if (message.getSeverity().getSeverity() >= inLevel.getSeverity()) {
                text.append(getTranslation(message.getMessageKey(), message.getParms())).append('\n');
            }
        }
        if (text.length() > 0) {
            String shown = (inTitle == null ? "" : getTranslation(inTitle) + ": ") + (inHeader == null ? "" : getTranslation(inHeader) + "\n") + text;
            getShownMessages().add(shown);
        }
    }

    /** The message boxes shown in this screen session, oldest first. */
    public static List<String> getShownMessages() {
        List<String> shown = SHOWN_MESSAGES.get();
        if (shown == null) {
            shown = new ArrayList<String>();
            SHOWN_MESSAGES.set(shown);
        }
        return shown;
    }

    /** The screen the command opens is opened over the window. */
    public static void setParentWindow(IEntityCommand inCommand, Object inWindow) {
        inCommand.setAttribute("parentWindow", inWindow);
    }
}
