/*
 * Lists UFVs for reserving equipment against an order and leaves out export and transship units.
 * Deleting rows cancels the reservation of each selected UFV and passes the sub-type given at
 * construction. Subclasses fix that sub-type through the constructor and can change the filter by
 * overriding enhanceDomainQuery. A change to a unit or a UFV refreshes the table.
 */
package com.talbero.orders.presentation.view;

import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.DeleteFormDataCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.OrdersUlcPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;
import java.util.Map;

public class OrdersReserveEquipmentUiTableManager extends DefaultSharedUiTableManager
{
    private String _subType;

    public OrdersReserveEquipmentUiTableManager(String inSubType)
    {
        _subType = inSubType;
    }

    protected IEntityCommand getEntityDeleteCommand(String inFormId, Map inArgs)
    {
        // Each selected key goes to cancelReservation unchanged, with the entity name fixed to
        // UnitFacilityVisit rather than taken from inEntityName. getSubType() is read on each
        // submit, so a setSubType made after the command is built changes what is sent.
        DeleteFormDataCommand.IDeleteSubmitter deleteSubmitter = new DeleteFormDataCommand.IDeleteSubmitter()
        {
            public BizResponse[] submit(String inEntityName, Serializable[] inPrimaryKeys)
            {
                BizResponse[] responses = new BizResponse[inPrimaryKeys.length];
                for (int itr = 0; itr < inPrimaryKeys.length; ++itr)
                {
                    responses[itr] = OrdersDelegate.cancelReservation(FrameworkPresentationUtils
                        .getUserContext(),
                                                                      inPrimaryKeys[itr], getSubType(),
                                                                      "UnitFacilityVisit");
                }
                return responses;
            }
        };

        final DeleteFormDataCommand deleteCommand = new DeleteFormDataCommand();
        deleteCommand.setSubmitter(deleteSubmitter);

        // The show-form command wraps the delete command and carries the cancel-reservation
        // wording for the title, prompt and cancel label.
        final ShowDeleteFormCommand showDeleteCommand = new ShowDeleteFormCommand(inFormId);
        showDeleteCommand.setDeleteCommand(deleteCommand);
        showDeleteCommand.setTitleMessage(OrdersUlcPropertyKeys.LABEL_CONFIRM_CANCEL_RESERVATION);
        showDeleteCommand.setPromptMessage(OrdersUlcPropertyKeys.CONFIRM_CANCEL_RESERVATION);
        showDeleteCommand.setCancelMessage(OrdersUlcPropertyKeys.LABEL_CANCEL_CANCEL_RESERVATION);

        return showDeleteCommand;
    }

    @Override
    public DataQuery createQuery()
    {
        DomainQuery domainQuery = (DomainQuery)super.createQuery();
        return enhanceDomainQuery(domainQuery);
    }

    protected DomainQuery enhanceDomainQuery(DomainQuery inDomainQuery)
    {
        // Only categories outside the list pass: a THROUGH unit stays, while an EXPORT or
        // TRANSSHIP unit is dropped.
        inDomainQuery.addDqPredicate(PredicateFactory.not(PredicateFactory.in(UnitField.UFV_UNIT_CATEGORY, new Object[]{
            UnitCategoryEnum.EXPORT,
            UnitCategoryEnum.TRANSSHIP
        })));

        return inDomainQuery;
    }

    public String getSubType()
    {
        return _subType;
    }

    /**
     * Replacing the sub-type also affects delete commands that were already built, since their
     * submitter reads it at submit time.
     */
    public void setSubType(String inSubType)
    {
        _subType = inSubType;
    }

    @Override
    public boolean isAffectedByEntity(String inEntityName)
    {
        return super.isAffectedByEntity(inEntityName) || "Unit".equals(inEntityName) ||
               "UnitFacilityVisit".equals(inEntityName);
    }
}
