/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class ArchiveBlItem extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _arBlitemGkey;

    public Long getArBlitemGkey() {
        return _arBlitemGkey;
    }

    public void setArBlitemGkey(Long inArBlitemGkey) {
        _arBlitemGkey = inArBlitemGkey;
    }

    private com.talbero.cargo.business.model.ArchiveBillOfLading _arBlitemArBl;

    public com.talbero.cargo.business.model.ArchiveBillOfLading getArBlitemArBl() {
        return _arBlitemArBl;
    }

    public void setArBlitemArBl(com.talbero.cargo.business.model.ArchiveBillOfLading inArBlitemArBl) {
        _arBlitemArBl = inArBlitemArBl;
    }

    private Long _arBlitemSeq;

    public Long getArBlitemSeq() {
        return _arBlitemSeq;
    }

    public void setArBlitemSeq(Long inArBlitemSeq) {
        _arBlitemSeq = inArBlitemSeq;
    }

    private String _arBlitemCommodityId;

    public String getArBlitemCommodityId() {
        return _arBlitemCommodityId;
    }

    public void setArBlitemCommodityId(String inArBlitemCommodityId) {
        _arBlitemCommodityId = inArBlitemCommodityId;
    }

    private String _arBlitemProductTypeId;

    public String getArBlitemProductTypeId() {
        return _arBlitemProductTypeId;
    }

    public void setArBlitemProductTypeId(String inArBlitemProductTypeId) {
        _arBlitemProductTypeId = inArBlitemProductTypeId;
    }

    private String _arBlitemPackageTypeId;

    public String getArBlitemPackageTypeId() {
        return _arBlitemPackageTypeId;
    }

    public void setArBlitemPackageTypeId(String inArBlitemPackageTypeId) {
        _arBlitemPackageTypeId = inArBlitemPackageTypeId;
    }

    private Boolean _arBlitemIsBulk;

    public Boolean getArBlitemIsBulk() {
        return _arBlitemIsBulk;
    }

    public void setArBlitemIsBulk(Boolean inArBlitemIsBulk) {
        _arBlitemIsBulk = inArBlitemIsBulk;
    }

    private com.talbero.argo.business.atoms.BulkUnitEnum _arBlitemBulkUnit;

    public com.talbero.argo.business.atoms.BulkUnitEnum getArBlitemBulkUnit() {
        return _arBlitemBulkUnit;
    }

    public void setArBlitemBulkUnit(com.talbero.argo.business.atoms.BulkUnitEnum inArBlitemBulkUnit) {
        _arBlitemBulkUnit = inArBlitemBulkUnit;
    }


    public java.io.Serializable getPrimaryKey() {
        return _arBlitemGkey;
    }
}
