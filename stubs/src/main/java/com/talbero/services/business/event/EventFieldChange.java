/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.event;

public class EventFieldChange extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _evntfcGkey;
    private String _evntfcMetafieldId;
    private String _evntfcPrevVal;
    private String _evntfcNewVal;

    /**
     * One changed field of an event; an entity value is kept as its primary key, any other value as its text.
     */
    public EventFieldChange(String inMetafieldId, Object inPrevVal, Object inNewVal) {
        _evntfcMetafieldId = inMetafieldId;
        _evntfcPrevVal = asText(inPrevVal);
        _evntfcNewVal = asText(inNewVal);
    }

    private static String asText(Object inValue) {
        Object value = inValue instanceof com.talbero.framework.persistence.HibernatingEntity
                ? ((com.talbero.framework.persistence.HibernatingEntity) inValue).getPrimaryKey() : inValue;
        return value == null ? null : String.valueOf(value);
    }

    public java.io.Serializable getPrimaryKey() {
        return _evntfcGkey;
    }

    public String getEvntfcMetafieldId() {
        return _evntfcMetafieldId;
    }

    public String getEvntfcPrevVal() {
        return _evntfcPrevVal;
    }

    public String getEvntfcNewVal() {
        return _evntfcNewVal;
    }

    /** The value before the change (as text). */
    public String getPrevVal() {
        return _evntfcPrevVal;
    }

    /** The value after the change (as text). */
    public String getNewVal() {
        return _evntfcNewVal;
    }
}
