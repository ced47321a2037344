/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.upgrade;

public class ArgoUpgradeActionUtil {
}
