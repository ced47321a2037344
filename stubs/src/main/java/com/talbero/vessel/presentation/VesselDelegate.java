/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.presentation;

/** The vessel screens' calls. */
public class VesselDelegate {

    /** Makes a line load list entry of the changes (kept), as the user; the response names its key. */
    public static com.talbero.framework.portal.BizResponse createLineLoadListAndHazards(com.talbero.framework.portal.UserContext inUserContext,
                                                                                      final com.talbero.framework.portal.FieldChanges inChanges) {
        return com.talbero.framework.portal.CrudDelegate.requestCreate(inUserContext, "LineLoadList", null, inChanges);
    }

    /** Applies the changes to the line load list entry of the key, as the user. */
    public static com.talbero.framework.portal.BizResponse updateLineLoadListAndHazards(com.talbero.framework.portal.UserContext inUserContext,
                                                                                      com.talbero.framework.portal.FieldChanges inChanges,
                                                                                      java.io.Serializable inLineLoadListGkey) {
        return com.talbero.framework.portal.CrudDelegate.requestUpdate(inUserContext, "LineLoadList", inLineLoadListGkey, inChanges);
    }
}
