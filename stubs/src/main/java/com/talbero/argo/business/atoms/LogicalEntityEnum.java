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
        DOMAIN_CLASSES.put("BKG", "com.talbero.orders.business.eqorders.Booking");
        DOMAIN_CLASSES.put("DO", "com.talbero.orders.business.eqorders.EquipmentDeliveryOrder");
        DOMAIN_CLASSES.put("LO", "com.talbero.orders.business.eqorders.EquipmentLoadoutOrder");
        DOMAIN_CLASSES.put("ERO", "com.talbero.orders.business.eqorders.EquipmentReceiveOrder");
        DOMAIN_CLASSES.put("RO", "com.talbero.orders.business.eqorders.RailOrder");
        DOMAIN_CLASSES.put("SRVO", "com.talbero.orders.business.serviceorders.ServiceOrder");
        DOMAIN_CLASSES.put("CVSO", "com.talbero.orders.business.serviceorders.CarrierVisitServiceOrder");
        DOMAIN_CLASSES.put("CRGSO", "com.talbero.orders.business.serviceorders.CargoServiceOrder");
        DOMAIN_CLASSES.put("CRGWO", "com.talbero.orders.business.serviceorders.CargoWorkOrder");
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
