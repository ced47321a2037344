/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class LogicalEntityEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final LogicalEntityEnum BKG = new LogicalEntityEnum("BKG");
    public static final LogicalEntityEnum CARGOLOT = new LogicalEntityEnum("CARGOLOT");
    public static final LogicalEntityEnum CRGSO = new LogicalEntityEnum("CRGSO");
    public static final LogicalEntityEnum CRGWO = new LogicalEntityEnum("CRGWO");
    public static final LogicalEntityEnum CVSO = new LogicalEntityEnum("CVSO");
    public static final LogicalEntityEnum DO = new LogicalEntityEnum("DO");
    public static final LogicalEntityEnum EQ = new LogicalEntityEnum("EQ");
    public static final LogicalEntityEnum ERO = new LogicalEntityEnum("ERO");
    public static final LogicalEntityEnum LO = new LogicalEntityEnum("LO");
    public static final LogicalEntityEnum RO = new LogicalEntityEnum("RO");
    public static final LogicalEntityEnum RV = new LogicalEntityEnum("RV");
    public static final LogicalEntityEnum SRVO = new LogicalEntityEnum("SRVO");
    public static final LogicalEntityEnum UNIT = new LogicalEntityEnum("UNIT");
    public static final LogicalEntityEnum VV = new LogicalEntityEnum("VV");

    private LogicalEntityEnum(String inKey) {
        super(inKey);
    }

    private static final java.util.Map<String, String> DOMAIN_CLASSES = new java.util.HashMap<String, String>();

    static {
        DOMAIN_CLASSES.put("UNIT", "com.talbero.inventory.business.units.Unit");
        DOMAIN_CLASSES.put("CARGOLOT", "com.talbero.cargo.business.model.CargoLot");
        DOMAIN_CLASSES.put("EQ", "com.talbero.argo.business.reference.Equipment");
        DOMAIN_CLASSES.put("VV", "com.talbero.argo.business.model.CarrierVisit");
        DOMAIN_CLASSES.put("RV", "com.talbero.argo.business.model.CarrierVisit");
    }

    /** Registers the entity classes of the kinds a module defines (key to class name), as its bean file gives them. */
    public static void registerDomainClasses(java.util.Map<String, String> inClassNamesByKey) {
        DOMAIN_CLASSES.putAll(inClassNamesByKey);
    }

    /** The entity class of the kind (the host's, or that of the module that defines it). */
    public Class getDomainClass() {
        String name = DOMAIN_CLASSES.get(getKey());
        try {
            return name == null ? null : Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No entity class " + name + " for " + getKey(), e);
        }
    }

    public static LogicalEntityEnum getEnum(String inKey) {
        return (LogicalEntityEnum) getEnum(LogicalEntityEnum.class, inKey);
    }
}
