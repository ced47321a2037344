/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.carina.database.ulc.server.application.controller;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.List;

/**
 * The table screen of one entity, as the database tool shows it: its key field and the fields it can query.
 */
public class DbaTableVariform {

    private final String _entityName;
    private final PropertyKey _title;
    private final MetafieldId _keyField;

    public DbaTableVariform(String inEntityName, PropertyKey inTitle, MetafieldId inKeyField, Object inParent) {
        _entityName = inEntityName;
        _title = inTitle;
        _keyField = inKeyField;
    }

    /** The key field, then the readable properties of the entity (as a stored one of that name shows them). */
    public MetafieldIdList getQueryFields(RequestContext inContext) {
        MetafieldIdList fields = new MetafieldIdList();
        fields.add(_keyField);
        List found = HibernateApi.getInstance().findEntitiesByDomainQuery(new DomainQuery(_entityName));
        if (!found.isEmpty()) {
            try {
                for (PropertyDescriptor pd : Introspector.getBeanInfo(found.get(0).getClass(), Object.class).getPropertyDescriptors()) {
                    MetafieldId id = MetafieldIdFactory.valueOf(pd.getName());
                    if (pd.getReadMethod() != null && !fields.contains(id)) {
                        fields.add(id);
                    }
                }
            } catch (java.beans.IntrospectionException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }
}
