/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class DataSourceEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final DataSourceEnum EDI_BKG = new DataSourceEnum("EDI_BKG");
    public static final DataSourceEnum EDI_LDLT = new DataSourceEnum("EDI_LDLT");
    public static final DataSourceEnum EDI_PREADVISE = new DataSourceEnum("EDI_PREADVISE");
    public static final DataSourceEnum EDI_RELS = new DataSourceEnum("EDI_RELS");
    public static final DataSourceEnum EDI_RLORD = new DataSourceEnum("EDI_RLORD");
    public static final DataSourceEnum EDI_SNX = new DataSourceEnum("EDI_SNX");
    public static final DataSourceEnum PURGE_JOB = new DataSourceEnum("PURGE_JOB");
    public static final DataSourceEnum SNX = new DataSourceEnum("SNX");
    public static final DataSourceEnum SPARCS_IMPORT = new DataSourceEnum("SPARCS_IMPORT");
    public static final DataSourceEnum TESTING = new DataSourceEnum("TESTING");
    public static final DataSourceEnum UNKNOWN = new DataSourceEnum("UNKNOWN");
    public static final DataSourceEnum USER_LCL = new DataSourceEnum("USER_LCL");

    private DataSourceEnum(String inKey) {
        super(inKey);
    }

    public static DataSourceEnum getEnum(String inKey) {
        return (DataSourceEnum) getEnum(DataSourceEnum.class, inKey);
    }
}
