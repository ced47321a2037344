/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public interface IFlagType {

    public String getId();

    public com.talbero.argo.business.atoms.LogicalEntityEnum getFlgtypAppliesTo();
}
