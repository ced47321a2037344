/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.util;

import com.talbero.framework.util.AtomizedEnum;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

/**
 * XML helpers of the host (JDOM): the host's namespaces, attributes written from values, parsing and printing.
 */
public class XmlUtil {

    public static final Namespace ARGO_NAMESPACE = Namespace.getNamespace("argo", "http://www.talbero.com/argo");
    public static final Namespace XSI_NAMESPACE = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

    private XmlUtil() {
    }

    /**
     * Sets an attribute to the text of a value (an atomized enum gives its key); a null value gives "".
     */
    public static void setAttribute(Element inElement, String inName, Object inValue, Namespace inNs) {
        String text = inValue == null ? "" : inValue instanceof AtomizedEnum ? ((AtomizedEnum) inValue).getKey() : inValue.toString();
        if (inNs == null) {
            inElement.setAttribute(inName, text);
        } else {
            inElement.setAttribute(inName, text, inNs);
        }
    }

    /**
     * Sets an attribute only when there is a value: null and "" leave the element without it.
     */
    public static void setOptionalAttribute(Element inElement, String inName, Object inValue, Namespace inNs) {
        if (inValue != null && !"".equals(inValue)) {
            setAttribute(inElement, inName, inValue, inNs);
        }
    }

    /**
     * Names the schema of an element's namespace in its xsi:schemaLocation.
     */
    public static void addSchemaLocation(Element inElement, Namespace inNs, String inSchemaName) {
        inElement.setAttribute("schemaLocation", inNs.getURI() + " " + inSchemaName, XSI_NAMESPACE);
    }

    public static String toString(Element inElement, boolean inPretty) {
        Format format = inPretty ? Format.getPrettyFormat() : Format.getCompactFormat();
        return new XMLOutputter(format).outputString(inElement);
    }

    public static Document parse(String inXml) {
        try {
            return new SAXBuilder().build(new StringReader(inXml));
        } catch (JDOMException e) {
            throw new IllegalArgumentException("not well-formed XML: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Parses a document that must be valid against the given schema for the namespace.
     */
    public static Document parse(String inXml, String inSchemaPath, Namespace inNs) throws JDOMException {
        SAXBuilder builder = new SAXBuilder(true);
        builder.setFeature("http://apache.org/xml/features/validation/schema", true);
        builder.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation", inNs.getURI() + " " + inSchemaPath);
        try {
            return builder.build(new StringReader(inXml));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The location of a schema file on the classpath, or null when there is none.
     */
    public static String getSchemaFromClasspath(String inSchemaName) {
        URL url = XmlUtil.class.getClassLoader().getResource(inSchemaName);
        return url == null ? null : url.toExternalForm();
    }


    /** The attribute's text (unqualified, or in the namespace), or null when absent. */
    public static String getAttributeStringValue(Element inElement, String inName, Namespace inNs) {
        String value = inElement.getAttributeValue(inName);
        return value != null || inNs == null ? value : inElement.getAttributeValue(inName, inNs);
    }

    public static Long getAttributeLongValue(Element inElement, String inName, Namespace inNs) {
        String value = getAttributeStringValue(inElement, inName, inNs);
        return value == null || value.trim().isEmpty() ? null : Long.valueOf(value.trim());
    }

    public static Double getAttributeDoubleValue(Element inElement, String inName, Namespace inNs) {
        String value = getAttributeStringValue(inElement, inName, inNs);
        return value == null || value.trim().isEmpty() ? null : Double.valueOf(value.trim());
    }

    /** The attribute as a date, read in the time zone: ISO date ("yyyy-MM-dd") or date and time ("yyyy-MM-dd'T'HH:mm:ss"). */
    public static java.util.Date getAttributeDateValue(Element inElement, String inName, Namespace inNs, java.util.TimeZone inTimeZone) {
        String value = getAttributeStringValue(inElement, inName, inNs);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(value.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd");
        if (inTimeZone != null) {
            format.setTimeZone(inTimeZone);
        }
        try {
            return format.parse(value.trim());
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("Attribute " + inName + " is not a date: " + value, e);
        }
    }
}
