/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.snx;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.inventory.business.units.EqBaseOrder;
import org.jdom.Element;
import org.jdom.Namespace;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Exports entities as SNX elements: runs the exporter's scalar query (restricted to the primary keys given,
 * if any) and builds one element per row; while a row is built, getProperty reads its values.
 */
public abstract class AbstractSnxXmlExporter implements IEntityXmlExporter {

    private final Map _translations;
    private final Namespace _namespace;
    private Serializable[] _primaryKeys;
    private QueryResult _result;
    private String _entityName;
    private int _row;

    protected AbstractSnxXmlExporter(Map inTranslations, Namespace inNamespace) {
        _translations = inTranslations;
        _namespace = inNamespace;
    }

    protected abstract DomainQuery createScalarQuery();

    protected abstract Element createOneEntityElement();

    protected MetafieldId getLifeCycleStateField() {
        return null;
    }

    public void setPrimaryKeys(Serializable[] inPrimaryKeys) {
        _primaryKeys = inPrimaryKeys;
    }

    /** The elements of the entities of the query (those of the primary keys set, when set). */
    public Iterator getElementIterator() {
        DomainQuery dq = createScalarQuery();
        _entityName = dq.getEntityName();
        _result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        List<Serializable> keys = _primaryKeys == null ? null : Arrays.asList(_primaryKeys);
        List<Element> elements = new ArrayList<Element>();
        for (_row = 0; _row < _result.getTotalResultCount(); _row++) {
            if (keys == null || keys.contains(_result.getPrimaryKey(_row))) {
                Element element = createOneEntityElement();
                if (element != null) {
                    elements.add(element);
                }
            }
        }
        return elements.iterator();
    }

    /** The value of the field in the row being exported. */
    protected Object getProperty(MetafieldId inFieldId) {
        if (!_result.getFields().contains(inFieldId)) {
            // A field the scalar query does not list (e.g. the primary key) is read from the row's entity.
            Object entity = HibernateApi.getInstance().getUniqueEntityByDomainQuery(new DomainQuery(_entityName)
                    .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.pkEq(_result.getPrimaryKey(_row))));
            return entity == null ? null : ((com.talbero.framework.persistence.HibernatingEntity) entity).getFieldValue(inFieldId);
        }
        return _result.getValue(_row, inFieldId);
    }

    protected Element createElement(String inName) {
        return _namespace == null ? new Element(inName) : new Element(inName, _namespace);
    }

    /** Writes the attribute; a value that is not there (null) is not written. */
    protected void setAttribute(Element inElement, String inName, Object inValue) {
        if (inValue != null) {
            inElement.setAttribute(inName, toSnxString(inValue));
        }
    }

    protected void setOptionalAttribute(Element inElement, String inName, Object inValue) {
        if (inValue != null) {
            inElement.setAttribute(inName, toSnxString(inValue));
        }
    }

    protected void setAttributeFromField(Element inElement, String inName, MetafieldId inFieldId) {
        setAttribute(inElement, inName, getProperty(inFieldId));
    }

    protected void setOptionalAttributeFromField(Element inElement, String inName, MetafieldId inFieldId) {
        setOptionalAttribute(inElement, inName, getProperty(inFieldId));
    }

    /** Appends a flags element naming the order's life cycle state, when the order has one. */
    protected void appendFlagsElement(Element inElement, EqBaseOrder inOrder) {
        MetafieldId lcField = getLifeCycleStateField();
        Object state = lcField == null ? null : getProperty(lcField);
        if (inOrder != null && state != null) {
            Element flags = createElement("flags");
            setOptionalAttribute(flags, "life-cycle-state", state);
            inElement.addContent(flags);
        }
    }

    /** The SNX text of a value: an atom's key (translated when the exporter was given translations), a date in ISO form. */
    protected String toSnxString(Object inValue) {
        String text;
        if (inValue instanceof AtomizedEnum) {
            text = ((AtomizedEnum) inValue).getKey();
        } else if (inValue instanceof Date) {
            text = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((Date) inValue);
        } else {
            text = String.valueOf(inValue);
        }
        Object translated = _translations == null ? null : _translations.get(text);
        return translated == null ? text : translated.toString();
    }

    /** The SNX document element holding one element per entity of the keys. */
    public Element exportEntities(Serializable[] inPrimaryKeys) {
        setPrimaryKeys(inPrimaryKeys);
        Element snx = new Element("snx", _namespace == null ? Namespace.NO_NAMESPACE : _namespace);
        for (Iterator it = getElementIterator(); it.hasNext();) {
            snx.addContent((Element) it.next());
        }
        return snx;
    }
}
