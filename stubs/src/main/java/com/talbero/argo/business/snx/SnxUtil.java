/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.snx;

public class SnxUtil {

    /** A new exporter of the class the host registers for the entity name (bean snxExporters). */
    public static IEntityXmlExporter getSnxExporterForEntity(String inEntityName) {
        Object exporterClass = ((java.util.Map) com.talbero.framework.business.Roastery.getBean("snxExporters")).get(inEntityName);
        if (exporterClass == null) {
            throw com.talbero.framework.util.BizFailure.create("no SNX exporter for entity " + inEntityName);
        }
        try {
            java.lang.reflect.Constructor constructor = Class.forName((String) exporterClass).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (IEntityXmlExporter) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw com.talbero.framework.util.BizFailure.wrap(e);
        }
    }
}
