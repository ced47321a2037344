/*
 * Child table controller that lists records under a master record with horizon scoping turned off
 * on its query. It can add a split booking action and puts the facility unit inspector action on
 * double-click in place of the default view action. The split booking flag is set by the
 * four-argument constructor or by setShowSplitBooking. It is read only in configureTableView, so
 * it has to be set before the table view is configured. The parent form is stored for
 * IParentMetafieldFormAware callers.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.table.TableQueryFactory;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;

public class EquipmentOrderContainersChildTableViewController extends ArgoDefaultVariformChildTableViewController implements IParentMetafieldFormAware {
    /**
     * Null until setParentForm is called.
     */
    private IMetafieldForm _parentform;
    /**
     * Defaults to false, so the three-argument constructor yields a table without the split
     * booking action.
     */
    private boolean _allowSplitBooking;
    public EquipmentOrderContainersChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

     public EquipmentOrderContainersChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId, boolean inAllowSplitBooking) {
        this(inTableVariformId, inFormVariformId, inMasterRefFieldId);
         // The setter is final, so this constructor call cannot be redirected by a subclass
         // override.
         setShowSplitBooking(inAllowSplitBooking);
    }
    public void setParentForm(IMetafieldForm inParentform) {
        _parentform = inParentform;
    }

    public IMetafieldForm getParentForm() {
        return _parentform;
    }

    @Override
    protected DataQuery createQuery() {
        TableQueryFactory tableQueryFactory = new TableQueryFactory();
        DomainQuery query = tableQueryFactory.createDomainQuery(getTable(), getTableDefinition());
         // The query is built from the table and its definition as usual; the only change is that
         // horizon scoping is disabled on it.
         query.setEnforceHorizonScoping(false);
         return query;
    }

    public final void setShowSplitBooking(boolean inAllowSplitBooking) {
        this._allowSplitBooking = inAllowSplitBooking;
    }

    @Override
    protected void configureTableView(IMetafieldTableView inTableView) {
        super.configureTableView(inTableView);
        // When enabled, split booking is registered in both the context menu and the drop-down
        // button pane.
        if(_allowSplitBooking) {
            TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
            tableLocations.add(TableLocation.CONTEXT_MENU);
            tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);
            addRegisteredActionElement(ArgoUserActions.ORD_SPLIT_BOOKING, tableLocations);
        }
        // The default view action is removed from double-click before the inspector action is
        // registered there. As a result, double-click runs the inspector instead of the view. The
        // inspector is also offered in the drop-down button pane.
        removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);
        TableLocation.TableLocationList doubleClickLoc = new TableLocation.TableLocationList();
        doubleClickLoc.add(TableLocation.DOUBLE_CLICK);
        doubleClickLoc.add(TableLocation.DROP_DOWN_BUTTON_PANE);
        addRegisteredActionElement(ArgoUserActions.ORD_VIEW_FACILITY_UNIT_INSPECTOR, doubleClickLoc);
    }

}
