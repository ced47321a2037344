/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.snx;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import org.jdom.Element;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Imports one SNX element into the domain model. Attribute values are read as text and turned into the type
 * asked for: numbers, booleans, dates (ISO form), atoms (by key) and reference entities (by their id, through
 * the entity class's own static finder).
 */
public abstract class AbstractSnxEntityImporter {

    private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger.getLogger(AbstractSnxEntityImporter.class);

    private String _identifier;
    private String _successMessage;

    /** Reads one SNX element and creates or updates the entity it describes. */
    public abstract void parseElement(Element inElement) throws BizViolation;

    /** Notes the element's identifying attribute, so that violations can name the element. */
    protected void recordIdentifier(Element inElement, String inAttribute) {
        _identifier = inElement.getAttributeValue(inAttribute);
    }

    protected String getIdentifier() {
        return _identifier;
    }

    protected String getRequiredAttributeStringValue(Element inElement, String inAttribute) throws BizViolation {
        String value = inElement.getAttributeValue(inAttribute);
        if (value == null) {
            throw requiredAttributeNotFound(inAttribute);
        }
        return value;
    }

    protected String getOptionalAttributeString(Element inElement, String inAttribute, String inDefault) {
        String value = inElement.getAttributeValue(inAttribute);
        return value == null ? inDefault : value;
    }

    protected Long getRequiredAttributeLongValue(Element inElement, String inAttribute) throws BizViolation {
        return (Long) getRequiredAttributeValue(inElement, inAttribute, Long.class);
    }

    protected Object getRequiredAttributeValue(Element inElement, String inAttribute, Class inClass) throws BizViolation {
        return convert(inAttribute, getRequiredAttributeStringValue(inElement, inAttribute), inClass);
    }

    protected Object getOptionalAttributeValue(Element inElement, String inAttribute, Class inClass, Object inDefault) throws BizViolation {
        String value = inElement.getAttributeValue(inAttribute);
        return value == null ? inDefault : convert(inAttribute, value, inClass);
    }

    protected Element getOptionalChildElement(Element inElement, String inName) {
        return inElement.getChild(inName, inElement.getNamespace());
    }

    protected Element getRequiredChildElement(Element inElement, String inName) throws BizViolation {
        Element child = getOptionalChildElement(inElement, inName);
        if (child == null) {
            throw requiredAttributeNotFound(inName);
        }
        return child;
    }

    protected List getOptionalChildrenElement(Element inElement, String inName) {
        return inElement.getChildren(inName, inElement.getNamespace());
    }

    /** Sets the entity's property from the attribute, when the attribute is there; the value takes the property's type. */
    protected void setOptionalProperty(Element inElement, String inAttribute, Object inEntity, MetafieldId inFieldId) throws BizViolation {
        setOptionalProperty(inElement, inAttribute, inEntity, inFieldId, propertyType(inEntity, inFieldId));
    }

    protected void setOptionalProperty(Element inElement, String inAttribute, Object inEntity, MetafieldId inFieldId, Class inClass)
            throws BizViolation {
        String value = inElement.getAttributeValue(inAttribute);
        if (value != null) {
            ((HibernatingEntity) inEntity).setFieldValue(inFieldId, convert(inAttribute, value, inClass));
        }
    }

    protected void setRequiredProperty(Element inElement, String inAttribute, Object inEntity, MetafieldId inFieldId) throws BizViolation {
        getRequiredAttributeStringValue(inElement, inAttribute);
        setOptionalProperty(inElement, inAttribute, inEntity, inFieldId);
    }

    protected void setOptionalStringProperty(Element inElement, String inAttribute, Object inEntity, MetafieldId inFieldId) throws BizViolation {
        setOptionalProperty(inElement, inAttribute, inEntity, inFieldId, String.class);
    }

    protected void setOptionalBooleanProperty(Element inElement, String inAttribute, Object inEntity, MetafieldId inFieldId) throws BizViolation {
        setOptionalProperty(inElement, inAttribute, inEntity, inFieldId, Boolean.class);
    }

    protected void setOptionalDateProperty(Element inElement, String inAttribute, Object inEntity, MetafieldId inFieldId) throws BizViolation {
        setOptionalProperty(inElement, inAttribute, inEntity, inFieldId, Date.class);
    }

    /** Whether the element asks that what it lists replace what is there ("update-mode" is "REPLACE"). */
    protected boolean updateModeIsReplace(Element inElement) {
        return "REPLACE".equalsIgnoreCase(inElement.getAttributeValue("update-mode"));
    }

    /**
     * Sets on the entity the custom flex fields of the element (custom-flex-fields, one field element with id and
     * value attributes each) that the entity has.
     */
    protected void parseCustomDynamicFlexFields(Object inEntity, Element inElement) {
        Element flexFields = inElement.getChild("custom-flex-fields", inElement.getNamespace());
        if (flexFields == null || !(inEntity instanceof HibernatingEntity)) {
            return;
        }
        for (Object o : flexFields.getChildren("field", inElement.getNamespace())) {
            String id = ((Element) o).getAttributeValue("id");
            if (id != null && com.talbero.framework.persistence.EntityProperties.hasProperty(inEntity.getClass(), id)) {
                ((HibernatingEntity) inEntity).setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf(id),
                        ((Element) o).getAttributeValue("value"));
            }
        }
    }

    /**
     * Applies to the entity the holds and permissions of the element's flags element (hold and permission elements
     * naming the flag type by id, with an optional reference-id and note).
     */
    protected void parseFlagsElement(Element inElement, Object inEntity) {
        Element flags = inElement.getChild("flags", inElement.getNamespace());
        if (flags == null || !(inEntity instanceof com.talbero.argo.business.api.Serviceable)) {
            return;
        }
        com.talbero.argo.business.api.ServicesManager sm = (com.talbero.argo.business.api.ServicesManager)
                com.talbero.framework.business.Roastery.getBean("servicesManager");
        com.talbero.argo.business.api.Serviceable entity = (com.talbero.argo.business.api.Serviceable) inEntity;
        for (Object o : flags.getChildren()) {
            Element flag = (Element) o;
            String id = flag.getAttributeValue("id");
            if (id == null) {
                continue;
            }
            try {
                if ("hold".equals(flag.getName())) {
                    sm.applyHold(id, entity, null, flag.getAttributeValue("reference-id"), flag.getAttributeValue("note"));
                } else if ("permission".equals(flag.getName())) {
                    sm.applyPermission(id, entity, null, flag.getAttributeValue("reference-id"), flag.getAttributeValue("note"));
                }
            } catch (com.talbero.framework.util.BizViolation e) {
                throw com.talbero.framework.util.BizFailure.wrap(e);
            }
        }
    }

    /** The facility of the EDI posting that carries the SNX message, if any. */
    protected com.talbero.argo.business.model.Facility findFacilityForSnxMessage(com.talbero.argo.business.model.EdiPostingContext inPostingContext) {
        return inPostingContext == null ? null : inPostingContext.getFacility();
    }

    /** In replace mode: drops from the existing collection what the message did not reference. */
    protected void replace(java.util.Collection inExisting, java.util.Collection inReferenced) {
        if (inExisting != null) {
            inExisting.retainAll(inReferenced);
        }
    }

    /** The attribute's value names nothing that can be used. */
    public static BizViolation invalidValue(String inAttribute, String inValue) {
        return BizViolation.create(PropertyKeyFactory.valueOf("SNX_INVALID_VALUE"), null, inAttribute, inValue);
    }

    protected void setOptionalLongProperty(Element inElement, String inAttribute, Object inEntity, MetafieldId inFieldId) throws BizViolation {
        setOptionalProperty(inElement, inAttribute, inEntity, inFieldId, Long.class);
    }

    /** Notes what the import of the element reports back on success (e.g. the number given to what it made). */
    protected void setSuccessMessage(Element inElement, String inMessage) {
        _successMessage = inElement.getName() + ": " + inMessage;
        LOGGER.info("SNX import " + _successMessage);
    }

    protected BizViolation badReference(String inAttribute, String inValue) {
        return BizViolation.create(PropertyKeyFactory.valueOf("SNX_BAD_REFERENCE"), null, inAttribute, inValue, _identifier);
    }

    protected BizViolation requiredAttributeNotFound(String inAttribute) {
        return BizViolation.create(PropertyKeyFactory.valueOf("SNX_REQUIRED_ATTRIBUTE_NOT_FOUND"), null, inAttribute, _identifier);
    }

    /** The type of the entity's property that the field names (the parameter type of its setter). */
    protected Class propertyType(Object inEntity, MetafieldId inFieldId) {
        String name = inFieldId.getFieldId();
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Class c = inEntity.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                    return m.getParameterTypes()[0];
                }
            }
        }
        return String.class;
    }

    /** The attribute's text as a value of the class; a reference that finds nothing is a bad reference. */
    protected Object convert(String inAttribute, String inValue, Class inClass) throws BizViolation {
        try {
            if (inClass == null || inClass == String.class || inClass == Object.class) {
                return inValue;
            }
            com.talbero.argo.business.snx.IPropertyResolver resolver = com.talbero.argo.util.PropertyResolverRegistry.getInstance().get(inClass);
            if (resolver != null) {
                return resolver.resolve(inAttribute, inValue);
            }
            if (inClass == Long.class || inClass == long.class) {
                return Long.valueOf(inValue.trim());
            }
            if (inClass == Double.class || inClass == double.class) {
                return Double.valueOf(inValue.trim());
            }
            if (inClass == Boolean.class || inClass == boolean.class) {
                return Boolean.valueOf("Y".equalsIgnoreCase(inValue) || "true".equalsIgnoreCase(inValue));
            }
            if (Date.class.isAssignableFrom(inClass)) {
                String pattern = inValue.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd";
                return new SimpleDateFormat(pattern).parse(inValue);
            }
            if (AtomizedEnum.class.isAssignableFrom(inClass)) {
                Object atom = inClass.getMethod("getEnum", String.class).invoke(null, inValue);
                if (atom == null) {
                    throw badReference(inAttribute, inValue);
                }
                return atom;
            }
            Object found = findById(inClass, inValue);
            if (found == null) {
                throw badReference(inAttribute, inValue);
            }
            return found;
        } catch (NumberFormatException e) {
            throw badReference(inAttribute, inValue);
        } catch (ParseException e) {
            throw badReference(inAttribute, inValue);
        } catch (ReflectiveOperationException e) {
            throw badReference(inAttribute, inValue);
        }
    }

    /** A reference entity by its id, through the class's static finder (findXxxById or findXxx taking the id). */
    private static Object findById(Class inClass, String inId) throws ReflectiveOperationException {
        String simple = inClass.getSimpleName();
        for (String name : new String[]{"find" + simple + "ById", "find" + simple, "getEnum"}) {
            try {
                return inClass.getMethod(name, String.class).invoke(null, inId);
            } catch (NoSuchMethodException e) {
                // try the next finder name
            }
        }
        throw new NoSuchMethodException(simple + " has no finder by id");
    }
}
