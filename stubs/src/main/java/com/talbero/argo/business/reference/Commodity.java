/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class Commodity extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _cmdyGkey;

    public Long getCmdyGkey() {
        return _cmdyGkey;
    }

    public java.io.Serializable getPrimaryKey() {
        return _cmdyGkey;
    }

    private Double _cmdyTempMax;
    public Double getCmdyTempMax() {
        return _cmdyTempMax;
    }


    private Double _cmdyTempMin;
    public Double getCmdyTempMin() {
        return _cmdyTempMin;
    }


    /** The commodity of the id (made, with the id as its description, when new). */
    public static com.talbero.argo.business.reference.Commodity findOrCreateCommodity(String inId) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(new com.talbero.framework.portal.query.DomainQuery("Commodity")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("cmdyId"), inId)))) {
            return (Commodity) o;
        }
        Commodity cmdy = new Commodity();
        cmdy._cmdyId = inId;
        cmdy._cmdyDescription = inId;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(cmdy);
        return cmdy;
    }


    private String _cmdyDescription;
    public String getCmdyDescription() {
        return _cmdyDescription;
    }

    private String _cmdyId;
    public String getCmdyId() {
        return _cmdyId;
    }


    private String _cmdyShortName;
    private Boolean _cmdyIsHazardous;

    public String getCmdyShortName() {
        return _cmdyShortName;
    }

    public void setCmdyShortName(String inCmdyShortName) {
        _cmdyShortName = inCmdyShortName;
    }

    public Boolean getCmdyIsHazardous() {
        return _cmdyIsHazardous;
    }

    public void setCmdyIsHazardous(Boolean inCmdyIsHazardous) {
        _cmdyIsHazardous = inCmdyIsHazardous;
    }

    /** Refuses a hazardous commodity where hazards are not allowed (inHazardsAllowed false). */
    public void validateHazards(boolean inHazardsAllowed) throws com.talbero.framework.util.BizViolation {
        if (!inHazardsAllowed && Boolean.TRUE.equals(_cmdyIsHazardous)) {
            throw com.talbero.framework.util.BizViolation.create(
                    com.talbero.framework.util.internationalization.PropertyKeyFactory.valueOf("COMMODITY_IS_HAZARDOUS"), null, getCmdyId());
        }
    }

    /** Whether the commodity must be kept at a temperature (it has a minimum or a maximum). */
    public boolean isTemperatureControlled() {
        return getCmdyTempMin() != null || getCmdyTempMax() != null;
    }

    /** Refuses a required temperature outside the commodity's range. */
    public void validateTempRequired(Double inTempRequired) throws com.talbero.framework.util.BizViolation {
        if (inTempRequired == null) {
            return;
        }
        Object min = getCmdyTempMin();
        Object max = getCmdyTempMax();
        if ((min instanceof Number && inTempRequired < ((Number) min).doubleValue())
                || (max instanceof Number && inTempRequired > ((Number) max).doubleValue())) {
            throw com.talbero.framework.util.BizViolation.create(
                    com.talbero.framework.util.internationalization.PropertyKeyFactory.valueOf("COMMODITY_TEMPERATURE_OUT_OF_RANGE"), null,
                    getCmdyId(), inTempRequired, min, max);
        }
    }

    /** The highest temperature the commodity may be kept at (C). */
    public void updateCmdyTempMax(Double inTempMax) {
        _cmdyTempMax = inTempMax;
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }

    /** The lowest temperature the commodity may be kept at (C). */
    public void updateCmdyTempMin(Double inTempMin) {
        _cmdyTempMin = inTempMin;
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }
}
