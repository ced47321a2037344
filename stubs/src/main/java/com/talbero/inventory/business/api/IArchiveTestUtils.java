/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

/** Archive helpers for tests. */
public interface IArchiveTestUtils {

    /** Runs the purge of each purge bean named (see ArgoDatabasePurgeBean), as the user; what failed is thrown. */
    static void invokePurgeBean(com.talbero.framework.portal.UserContext inUserContext, String[] inBeanNames) {
        for (String name : inBeanNames) {
            com.talbero.argo.business.ArgoDatabasePurgeBean bean =
                    (com.talbero.argo.business.ArgoDatabasePurgeBean) com.talbero.framework.business.Roastery.getBean(name);
            java.util.Map<String, Long> failures = bean.purgeDatabaseWithoutJobContext(inUserContext, null, null);
            if (!failures.isEmpty()) {
                throw com.talbero.framework.util.BizFailure.create("purge " + name + " failed: " + failures.keySet());
            }
        }
    }
}
