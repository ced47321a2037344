/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public interface IReleaseMap {

    public String getEdirelmapEdiCode();

    public Long getEdirelmapFlagType();

    public Boolean getEdirelmapIsHold();

    public com.talbero.argo.business.atoms.EdiReleaseMapCarrierMatchEnum getEdirelmapReleaseCarrierMatch();
}
