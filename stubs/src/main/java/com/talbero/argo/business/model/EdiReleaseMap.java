/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

import com.talbero.argo.business.api.IReleaseMap;
import com.talbero.argo.business.atoms.EdiReleaseMapCarrierMatchEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;

/**
 * A stored release map: a release message of the type (and, when the map names them, of the version and release
 * number) carrying the EDI code applies a hold or permission of the flag type (its gkey) to the entity kind, guarded as
 * the carrier-match policy says.
 */
public class EdiReleaseMap extends com.talbero.framework.persistence.HibernatingEntity implements IReleaseMap {

    private String _edirelmapMsgTypeId;
    private String _edirelmapMsgVersion;
    private String _edirelmapMsgReleaseNbr;
    private String _edirelmapEdiCode;
    private Long _edirelmapFlagType;
    private Boolean _edirelmapIsHold;
    private EdiReleaseMapCarrierMatchEnum _edirelmapReleaseCarrierMatch;
    private LogicalEntityEnum _edirelmapAppliesTo;

    public String getEdirelmapMsgTypeId() {
        return _edirelmapMsgTypeId;
    }

    public void setEdirelmapMsgTypeId(String inMsgTypeId) {
        _edirelmapMsgTypeId = inMsgTypeId;
    }

    public String getEdirelmapMsgVersion() {
        return _edirelmapMsgVersion;
    }

    public void setEdirelmapMsgVersion(String inMsgVersion) {
        _edirelmapMsgVersion = inMsgVersion;
    }

    public String getEdirelmapMsgReleaseNbr() {
        return _edirelmapMsgReleaseNbr;
    }

    public void setEdirelmapMsgReleaseNbr(String inMsgReleaseNbr) {
        _edirelmapMsgReleaseNbr = inMsgReleaseNbr;
    }

    public String getEdirelmapEdiCode() {
        return _edirelmapEdiCode;
    }

    public void setEdirelmapEdiCode(String inEdiCode) {
        _edirelmapEdiCode = inEdiCode;
    }

    public Long getEdirelmapFlagType() {
        return _edirelmapFlagType;
    }

    public void setEdirelmapFlagType(Long inFlagTypeGkey) {
        _edirelmapFlagType = inFlagTypeGkey;
    }

    public Boolean getEdirelmapIsHold() {
        return _edirelmapIsHold;
    }

    public void setEdirelmapIsHold(Boolean inIsHold) {
        _edirelmapIsHold = inIsHold;
    }

    public EdiReleaseMapCarrierMatchEnum getEdirelmapReleaseCarrierMatch() {
        return _edirelmapReleaseCarrierMatch;
    }

    public void setEdirelmapReleaseCarrierMatch(EdiReleaseMapCarrierMatchEnum inCarrierMatch) {
        _edirelmapReleaseCarrierMatch = inCarrierMatch;
    }

    public LogicalEntityEnum getEdirelmapAppliesTo() {
        return _edirelmapAppliesTo;
    }

    public void setEdirelmapAppliesTo(LogicalEntityEnum inAppliesTo) {
        _edirelmapAppliesTo = inAppliesTo;
    }

    /** Whether the map serves messages of the type, version and release number for the entity kind. */
    public boolean isForMessage(String inMsgTypeId, String inMsgVersion, String inMsgReleaseNbr, LogicalEntityEnum inAppliesTo) {
        return _edirelmapMsgTypeId != null && _edirelmapMsgTypeId.equals(inMsgTypeId)
                && (_edirelmapMsgVersion == null || _edirelmapMsgVersion.equals(inMsgVersion))
                && (_edirelmapMsgReleaseNbr == null || _edirelmapMsgReleaseNbr.equals(inMsgReleaseNbr))
                && (_edirelmapAppliesTo == null || _edirelmapAppliesTo.equals(inAppliesTo));
    }

    /** The stored maps serving the message (see isForMessage), in the order they were kept. */
    public static java.util.List<IReleaseMap> findForMessage(String inMsgTypeId, String inMsgVersion, String inMsgReleaseNbr,
                                                             LogicalEntityEnum inAppliesTo) {
        java.util.List<IReleaseMap> maps = new java.util.ArrayList<IReleaseMap>();
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("EdiReleaseMap"))) {
            EdiReleaseMap map = (EdiReleaseMap) o;
            if (map.isForMessage(inMsgTypeId, inMsgVersion, inMsgReleaseNbr, inAppliesTo)) {
                maps.add(map);
            }
        }
        return maps;
    }
}
