/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.form.widget;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.util.BizViolation;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

/**
 * A table of the children of one master entity: its rows are those whose master reference field holds the
 * master's key, and what it creates is given that key.
 */
public class DefaultVariformChildTableViewController extends com.talbero.framework.ulc.server.application.controller.table.DefaultVariformTableViewController
        implements com.talbero.framework.ulc.server.application.controller.panel.IChildPanelController,
        com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware {

    private final MetafieldId _masterRefFieldId;
    private Serializable _masterPrimaryKey;
    private com.talbero.framework.ulc.server.application.view.form.IMetafieldForm _parentForm;

    public DefaultVariformChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        this(inTableVariformId, inFormVariformId, inMasterRefFieldId == null ? null : MetafieldIdFactory.valueOf(inMasterRefFieldId));
    }

    public DefaultVariformChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId);
        _masterRefFieldId = inMasterRefFieldId;
    }

    /** The master whose children are listed; the rows are fetched again. */
    public void setMasterPrimaryKey(Serializable inMasterPrimaryKey) {
        _masterPrimaryKey = inMasterPrimaryKey;
        refreshTable();
    }

    /** The form the table sits in. */
    public void setParentForm(com.talbero.framework.ulc.server.application.view.form.IMetafieldForm inForm) {
        _parentForm = inForm;
    }

    public com.talbero.framework.ulc.server.application.view.form.IMetafieldForm getParentForm() {
        return _parentForm;
    }

    public Serializable getMasterPrimaryKey() {
        return _masterPrimaryKey;
    }

    /** The field of a child that refers to the master. */
    public MetafieldId getMasterPrimaryKeyFieldId() {
        return _masterRefFieldId;
    }

    /** The rows of the table's query (the one a subclass makes too) limited to the master's children. */
    protected com.talbero.framework.portal.BizResponse fetchTableData() {
        DataQuery query = createQuery();
        if (!(query instanceof DomainQuery)) {
            return new com.talbero.framework.portal.BizResponse();
        }
        if (_masterRefFieldId != null) {
            ((DomainQuery) query).addDqPredicate(PredicateFactory.eq(_masterRefFieldId, _masterPrimaryKey));
        }
        return com.talbero.framework.portal.CrudDelegate.doDomainQuery(getUserContext(), (DomainQuery) query);
    }

    /** Creates a child of the table's master: the master reference is sent with the form's values. */
    public static class ParentAwareCreateFormDataCommand extends com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand {

        private final DefaultVariformChildTableViewController _controller;

        public ParentAwareCreateFormDataCommand(DefaultVariformChildTableViewController inController, IMetafieldFormView inView,
                                                ULCRootPane inWindow) {
            super(inView, inWindow);
            _controller = inController;
        }

        protected FieldChanges getFieldChanges() throws BizViolation {
            FieldChanges changes = super.getFieldChanges();
            if (_controller.getMasterPrimaryKeyFieldId() != null) {
                changes.setFieldChange(_controller.getMasterPrimaryKeyFieldId(), _controller.getMasterPrimaryKey());
            }
            return changes;
        }

        protected Serializable getParentKey() {
            return _controller.getMasterPrimaryKey();
        }
    }
}
