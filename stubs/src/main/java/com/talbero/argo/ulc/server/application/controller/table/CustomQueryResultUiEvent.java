/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.table;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open custom-query tables of the screen session that their rows changed: each fetches them again.
 */
public class CustomQueryResultUiEvent {

    private static final ThreadLocal<List<WeakReference<AbstractCustomQueryResultChildTableViewController>>> LISTENERS =
            new ThreadLocal<List<WeakReference<AbstractCustomQueryResultChildTableViewController>>>();

    private CustomQueryResultUiEvent() {
    }

    static void addListener(AbstractCustomQueryResultChildTableViewController inController) {
        listeners().add(new WeakReference<AbstractCustomQueryResultChildTableViewController>(inController));
    }

    /** Sent by the source of the change: every open custom-query table fetches its rows again. */
    public static void sendEvent(Object inSource) {
        for (WeakReference<AbstractCustomQueryResultChildTableViewController> ref : new ArrayList<WeakReference<AbstractCustomQueryResultChildTableViewController>>(listeners())) {
            AbstractCustomQueryResultChildTableViewController controller = ref.get();
            if (controller == null) {
                listeners().remove(ref);
            } else {
                controller.refreshTable();
            }
        }
    }

    private static List<WeakReference<AbstractCustomQueryResultChildTableViewController>> listeners() {
        List<WeakReference<AbstractCustomQueryResultChildTableViewController>> list = LISTENERS.get();
        if (list == null) {
            list = new ArrayList<WeakReference<AbstractCustomQueryResultChildTableViewController>>();
            LISTENERS.set(list);
        }
        return list;
    }
}
