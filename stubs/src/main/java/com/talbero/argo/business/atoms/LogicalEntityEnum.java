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

    public static LogicalEntityEnum getEnum(String inKey) {
        return (LogicalEntityEnum) getEnum(LogicalEntityEnum.class, inKey);
    }
}
