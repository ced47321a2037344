/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.command.DeleteFormDataCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.table.TableQueryFactory;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.application.view.table.MetafieldTableView;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The controller of a table screen: the table variform (entity and columns) it lists, the form variform its
 * create/update/view/delete commands open, and the actions it offers at each place of the table. Opening
 * makes the view, lets configureTableView set the actions and fetches the rows.
 */
public class DefaultVariformTableViewController implements ITableViewController {

    private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger.getLogger(DefaultVariformTableViewController.class);

    private final TableVariform _table;
    private final String _formVariformId;
    private final List<ActionElement> _actionElements = new ArrayList<ActionElement>();
    private final List<String> _separators = new ArrayList<String>();
    private MetafieldTableView _view;

    public DefaultVariformTableViewController(String inTableVariformId) {
        this(inTableVariformId, null);
    }

    public DefaultVariformTableViewController(String inTableVariformId, String inFormVariformId) {
        this(TableVariform.getInstance(inTableVariformId), inFormVariformId);
    }

    public DefaultVariformTableViewController(TableVariform inTable) {
        this(inTable, null);
    }

    private DefaultVariformTableViewController(TableVariform inTable, String inFormVariformId) {
        _table = inTable;
        _formVariformId = inFormVariformId != null ? inFormVariformId : inTable.getFormVariformId();
    }

    /** The view of the screen: made, configured and filled when first asked. */
    public IMetafieldTableView getTableView() {
        if (_view == null) {
            _view = new MetafieldTableView(_table);
            configureTableView(_view);
            refreshTable();
            // a change of entities the table shows (published by a form) fetches its rows again, while the screen is open
            final java.lang.ref.WeakReference<DefaultVariformTableViewController> screen =
                    new java.lang.ref.WeakReference<DefaultVariformTableViewController>(this);
            com.talbero.framework.presentation.ui.event.CarinaUIEventManager.getInstance().addListener(
                    new com.talbero.framework.presentation.ui.event.ICarinaUIEventManager.IUiEventListener() {
                public void onUiEvent(com.talbero.framework.ulc.server.application.event.UiEvent inEvent) {
                    DefaultVariformTableViewController controller = screen.get();
                    if (controller != null && inEvent instanceof com.talbero.framework.ulc.server.application.event.CarinaEntityUIEvent
                            && controller.isAffectedByEntity(((com.talbero.framework.ulc.server.application.event.CarinaEntityUIEvent) inEvent).getEntityName())) {
                        try {
                            controller.refreshTable();
                        } catch (RuntimeException e) {
                            LOGGER.error("could not refresh the table " + controller.getTable() + ": " + e, e);
                        }
                    }
                }
            });
        }
        return _view;
    }

    /** Offers the default actions: create, update, view and delete through the form variform, if any. */
    protected void configureTableView(IMetafieldTableView inTableView) {
        if (_formVariformId == null) {
            return;
        }
        TableLocation.TableLocationList buttons = locations(TableLocation.BUTTON_PANE, TableLocation.CONTEXT_MENU);
        addActionElement(null, FrameworkUserActions.CREATE, null, buttons, createCreateCommand(_formVariformId, inTableView));
        addActionElement(null, FrameworkUserActions.UPDATE, null, locations(TableLocation.DOUBLE_CLICK, TableLocation.BUTTON_PANE,
                TableLocation.CONTEXT_MENU), createUpdateCommand(_formVariformId, inTableView));
        addActionElement(null, FrameworkUserActions.VIEW, null, locations(TableLocation.DOUBLE_CLICK, TableLocation.BUTTON_PANE,
                TableLocation.CONTEXT_MENU), new VariformUiCommand(_formVariformId));
        addActionElement(null, FrameworkUserActions.DELETE, null, buttons, createDeleteCommand(_formVariformId, inTableView));
    }

    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new ShowCreateFormCommand(inFormId);
    }

    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new ShowUpdateFormCommand(inFormId);
    }

    /** Asks, then deletes each selected entity through the CRUD delegate and fetches the rows again. */
    protected IEntityCommand createDeleteCommand(String inFormId, IMetafieldTableView inTableView) {
        DeleteFormDataCommand deleteCommand = new DeleteFormDataCommand() {
            protected void updateModels(String inEntityName, Serializable[] inDeletedKeys) {
                super.updateModels(inEntityName, inDeletedKeys);
                refreshTable();
            }
        };
        deleteCommand.setSubmitter(new DeleteFormDataCommand.IDeleteSubmitter() {
            public BizResponse[] submit(String inEntityName, Serializable[] inPrimaryKeys) {
                BizResponse[] responses = new BizResponse[inPrimaryKeys.length];
                for (int i = 0; i < inPrimaryKeys.length; i++) {
                    responses[i] = CrudDelegate.getBizDelegate().requestDelete(getUserContext(), inEntityName, inPrimaryKeys[i]);
                }
                return responses;
            }
        });
        ShowDeleteFormCommand command = new ShowDeleteFormCommand(inFormId);
        command.setDeleteCommand(deleteCommand);
        return command;
    }

    /** Offers an action at the given places; a null command offers nothing. */
    protected void addActionElement(UserAction inGroup, UserAction inAction, TableActionDescription inDescription,
                                    TableLocation inLocations, IEntityCommand inCommand) {
        if (inCommand != null) {
            _actionElements.add(new ActionElement(inGroup, inAction, inDescription, inLocations, inCommand));
        }
    }

    /** Offers an action whose command the registered command providers supply, found when it runs. */
    protected void addRegisteredActionElement(UserAction inAction, TableLocation inLocations) {
        _actionElements.add(new ActionElement(null, inAction, null, inLocations, null));
    }

    /** Takes the action off one place of the table. */
    protected void removeActionElement(UserAction inAction, TableLocation inLocation) {
        for (ActionElement element : _actionElements) {
            if (element.getAction().equals(inAction)) {
                element.getLocations().remove(inLocation);
            }
        }
    }

    /** Puts a separator after the action at the place (a context menu: a line under its entry). */
    protected void addSeparator(UserAction inAfterAction, TableLocation inLocation) {
        for (TableLocation location : inLocation.getLocations()) {
            _separators.add(inAfterAction + "@" + location);
        }
    }

    /** The actions offered at a place of the table, in the order they were added. */
    public List<UserAction> getActions(TableLocation inLocation) {
        List<UserAction> actions = new ArrayList<UserAction>();
        for (ActionElement element : _actionElements) {
            if (element.getLocations().contains(inLocation)) {
                actions.add(element.getAction());
            }
        }
        return actions;
    }

    /** The command of an action of the table (null when it is not offered or its command is a registered one). */
    public IEntityCommand getActionCommand(UserAction inAction) {
        for (ActionElement element : _actionElements) {
            if (element.getAction().equals(inAction)) {
                return element.getCommand();
            }
        }
        return null;
    }

    /**
     * Runs the action offered at the place on the rows of the keys, as a user's click does; false when the
     * action is not offered there or no command is registered for it.
     */
    public boolean runAction(UserAction inAction, TableLocation inLocation, Serializable[] inPrimaryKeys) {
        for (ActionElement element : _actionElements) {
            if (element.getAction().equals(inAction) && element.getLocations().contains(inLocation)) {
                IEntityCommand command = element.getCommand() != null ? element.getCommand()
                        : ControllerHelper.getUiEntityCommandRegistry().get(inAction);
                if (command == null || command instanceof com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand
                        && !((com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand) command).supportsPrimaryKeyCount(
                        inPrimaryKeys == null ? 0 : inPrimaryKeys.length)) {
                    return false;
                }
                command.execute(getTable().getEntityName(), inPrimaryKeys);
                return true;
            }
        }
        return false;
    }

    /** The query of the rows: the table's entity and columns. */
    protected DataQuery createQuery() {
        return new TableQueryFactory().createDomainQuery(getTable(), getTableDefinition());
    }

    /** The rows: the answer to createQuery (none for a query that is not a domain query). */
    protected BizResponse fetchTableData() {
        DataQuery query = createQuery();
        if (query instanceof DomainQuery) {
            return CrudDelegate.doDomainQuery(getUserContext(), (DomainQuery) query);
        }
        return new BizResponse();
    }

    /** Fetches the rows again into the view. */
    public void refreshTable() {
        if (_view != null) {
            _view.setRows(fetchTableData().getQueryResult());
        }
    }

    public TableVariform getTable() {
        return _table;
    }

    /** The columns of the table. */
    public MetafieldIdList getTableDefinition() {
        return _table.getFields();
    }

    public String getFormVariformId() {
        return _formVariformId;
    }

    public RequestContext getRequestContext() {
        return UlcRequestContextFactory.currentUlcRequestContext();
    }

    public UserContext getUserContext() {
        return getRequestContext().getUserContext();
    }

    /** The window the table is shown in. */
    public ULCRootPane getParentWindow() {
        return _view == null ? null : _view.getRootPane();
    }

    /** Whether a change of entities of the name shows in this table. */
    public boolean isAffectedByEntity(String inEntityName) {
        return inEntityName != null && inEntityName.equals(_table.getEntityName());
    }

    /** The group the table's menu entries are listed under. */
    protected String getPopupMenuGroupCategory() {
        return null;
    }

    private static TableLocation.TableLocationList locations(TableLocation... inLocations) {
        TableLocation.TableLocationList list = new TableLocation.TableLocationList();
        for (TableLocation location : inLocations) {
            list.add(location);
        }
        return list;
    }

    /** An action of the table: its group, description, places and command. */
    private static class ActionElement {
        private final UserAction _group;
        private final UserAction _action;
        private final TableActionDescription _description;
        private final TableLocation.TableLocationList _locations = new TableLocation.TableLocationList();
        private final IEntityCommand _command;

        ActionElement(UserAction inGroup, UserAction inAction, TableActionDescription inDescription,
                      TableLocation inLocations, IEntityCommand inCommand) {
            _group = inGroup;
            _action = inAction;
            _description = inDescription;
            if (inLocations != null) {
                _locations.add(inLocations);
            }
            _command = inCommand;
        }

        UserAction getAction() {
            return _action;
        }

        TableLocation.TableLocationList getLocations() {
            return _locations;
        }

        IEntityCommand getCommand() {
            return _command;
        }
    }
}
