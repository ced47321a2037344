/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.view;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.presentation.command.DeleteFormDataCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.variforms.api.TableVariform;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What lies behind a table of a screen: its table variform (entity and columns), its attributes (among them
 * "source", the keys of the rows of the screen it sits in, and "parent", the command that opened that screen),
 * the query of its rows, which entity changes refresh it and the command that deletes its rows.
 */
public abstract class AbstractSharedUiTableManager {

    protected Map<String, Object> _attributes = new HashMap<String, Object>();
    private TableVariform _table;

    public Object getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public void setAttribute(String inName, Object inValue) {
        _attributes.put(inName, inValue);
    }

    public Map<String, Object> getAttributes() {
        return _attributes;
    }

    /** The table variform: the one set, or else the one its "variformId" attribute names. */
    public TableVariform getTable() {
        if (_table == null && getAttribute("variformId") != null) {
            _table = TableVariform.getInstance((String) getAttribute("variformId"));
        }
        return _table;
    }

    public void setTable(TableVariform inTable) {
        _table = inTable;
        init();
    }

    /** The columns of the table. */
    public MetafieldIdList getTableDefinition() {
        return getTable() == null ? new MetafieldIdList() : getTable().getFields();
    }

    protected String getEntityName() {
        return getTable() == null ? null : getTable().getEntityName();
    }

    /** Called when the manager is given its table. */
    protected void init() {
    }

    public abstract DataQuery createQuery();

    /** Whether a change of an entity of the name must refresh the table: one of its own rows. */
    public boolean isAffectedByEntity(String inEntityName) {
        return inEntityName != null && inEntityName.equals(getEntityName());
    }

    /** Whether the user may take the action on the table (the stand-in grants all). */
    public boolean isGrantedBySecurity(UserAction inAction) {
        return true;
    }

    protected RequestContext getRequestContext() {
        return PresentationContextUtils.getRequestContext();
    }

    /** The first key of the "source" attribute, or null. */
    protected Serializable getSourcePrimaryKey() {
        List<Serializable> source = (List<Serializable>) getAttribute("source");
        return source == null || source.isEmpty() ? null : source.get(0);
    }

    /** The command that deletes the rows of the keys: asks to confirm, then deletes each through the host. */
    protected IEntityCommand getEntityDeleteCommand(String inFormId, Map inArgs) {
        DeleteFormDataCommand deleteCommand = new DeleteFormDataCommand();
        deleteCommand.setSubmitter(new DeleteFormDataCommand.IDeleteSubmitter() {
            public BizResponse[] submit(String inEntityName, Serializable[] inPrimaryKeys) {
                BizResponse[] responses = new BizResponse[inPrimaryKeys.length];
                for (int i = 0; i < inPrimaryKeys.length; i++) {
                    responses[i] = CrudDelegate.getBizDelegate().requestDelete(getRequestContext().getUserContext(), inEntityName, inPrimaryKeys[i]);
                }
                return responses;
            }
        });
        ShowDeleteFormCommand showDeleteCommand = new ShowDeleteFormCommand(inFormId);
        showDeleteCommand.setDeleteCommand(deleteCommand);
        return showDeleteCommand;
    }
}
