/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.table;

import java.util.ArrayList;
import java.util.List;

/**
 * A place of a table screen where an action is offered: a double click on a row, the row's context menu,
 * the button pane, the drop down button pane; or a list of such places.
 */
public class TableLocation {

    public static final TableLocation DOUBLE_CLICK = new TableLocation("DOUBLE_CLICK");
    public static final TableLocation CONTEXT_MENU = new TableLocation("CONTEXT_MENU");
    public static final TableLocation BUTTON_PANE = new TableLocation("BUTTON_PANE");
    public static final TableLocation DROP_DOWN_BUTTON_PANE = new TableLocation("DROP_DOWN_BUTTON_PANE");

    private final String _name;

    private TableLocation(String inName) {
        _name = inName;
    }

    /** Whether the place is (or, for a list, holds) the given single place. */
    public boolean contains(TableLocation inLocation) {
        return this == inLocation;
    }

    /** The single places it stands for. */
    public List<TableLocation> getLocations() {
        List<TableLocation> list = new ArrayList<TableLocation>();
        list.add(this);
        return list;
    }

    public String toString() {
        return _name;
    }

    /** Several places at once. */
    public static class TableLocationList extends TableLocation {

        private final List<TableLocation> _locations = new ArrayList<TableLocation>();

        public TableLocationList() {
            super("LIST");
        }

        public TableLocationList add(TableLocation inLocation) {
            for (TableLocation location : inLocation.getLocations()) {
                if (!_locations.contains(location)) {
                    _locations.add(location);
                }
            }
            return this;
        }

        /** Takes the single places of the given place out of the list. */
        public void remove(TableLocation inLocation) {
            _locations.removeAll(inLocation.getLocations());
        }

        public boolean contains(TableLocation inLocation) {
            return _locations.contains(inLocation);
        }

        public List<TableLocation> getLocations() {
            return new ArrayList<TableLocation>(_locations);
        }

        public String toString() {
            return _locations.toString();
        }
    }
}
