/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

public interface ICallBack {

    /** Makes the change. */
    void execute();
}
