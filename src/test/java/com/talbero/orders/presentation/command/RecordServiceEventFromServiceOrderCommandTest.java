/*
 * Starts the module's Spring context once for the class, fetches the record-event command bean,
 * links it to an events table whose source holds order key 42, and runs it with a source of one
 * null row. The assertions expect the command to replace that null row with the table's key, copy
 * the same key into its base entity key, name the base entity ServiceOrder, and open its form
 * exactly once.
 */
package com.talbero.orders.presentation.command;

import com.talbero.argo.presentation.view.EventsViewUiTableManager;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.table.ISharedUiTableManagerAware;
import com.talbero.framework.presentation.view.AbstractSharedUiTableManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The command the service order's event history uses to open the record-event form, looked up by its bean name.
 */
public class RecordServiceEventFromServiceOrderCommandTest {

    /**
     * Shared by every test in the class; it is set in start and closed in stop, so a test can use
     * it only between those two calls.
     */
    private static ClassPathXmlApplicationContext _context;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void withNoRowPickedTheFormOpensOnTheEventHistorysOrder() {
        VariformUiCommand command = (VariformUiCommand) _context.getBean("recordServiceEventFromServiceOrderCommand");
        final EventsViewUiTableManager history = new EventsViewUiTableManager();
        // The table's source, key 42, is the value the command is expected to fall back on when no
        // row is picked.
        history.setAttribute("source", Collections.<Serializable>singletonList(42L));
        command.setAttribute("sourceTableController", new ISharedUiTableManagerAware() {
            public AbstractSharedUiTableManager getSharedUiTableManager() {
                return history;
            }
        });
        // A one-element list holding null, not an empty list, is the no-row input this test
        // covers.
        command.setSource(Arrays.<Serializable>asList((Serializable) null));

        // The cast on null picks the Map overload of execute; no parameters are passed.
        command.execute((java.util.Map<String, Object>) null);

        assertArrayEquals(new Serializable[]{42L}, command.getSourceAsArray());
        assertArrayEquals(new Serializable[]{42L}, (Serializable[]) command.getAttribute("baseEntityGkey"));
        assertEquals("ServiceOrder", command.getAttribute("baseEntityName"));
        // Exactly one open, so the fallback to the table's key must not open the form a second
        // time.
        assertEquals(1, command.getOpenCount());
    }
}
