/*
 * Supplies the unit query and the cancel action for a table of preadvised equipment. createQuery
 * builds a domain query from the table definition and restricts it to five unit categories. It
 * also excludes units that departed on a return dray while on a truck or with no active visit, and
 * it turns off horizon scoping. The delete command opens a confirmation form, and on submit it
 * cancels the preadvise of each selected unit through OrdersDelegate.
 */
package com.talbero.orders.presentation;

import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.DeleteFormDataCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.table.DefaultTableQueryFactory;
import com.talbero.framework.presentation.table.ITableQueryFactory;
import com.talbero.framework.presentation.view.AbstractSharedUiTableManager;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.orders.OrdersUlcPropertyKeys;

import java.io.Serializable;
import java.util.Map;

public class EroPreadviseEquipmentSharedUiTableManager extends AbstractSharedUiTableManager {

    public DataQuery createQuery()
    {
        ITableQueryFactory tableQueryFactory = new DefaultTableQueryFactory();
        DomainQuery query = tableQueryFactory.createDomainQuery(getTable(), getTableDefinition());
        Junction truckOrNullActiveUfv = PredicateFactory.disjunction()
                .add(PredicateFactory.isNull(UnitField.UNIT_ACTIVE_UFV))
                .add(PredicateFactory.eq(UnitField.UNIT_CURRENT_POS_TYPE, LocTypeEnum.TRUCK));
        // A unit is excluded only when all three hold: visit state DEPARTED, dray status RETURN,
        // and a truck position or no active visit.
        Junction departedReturnToShipper = PredicateFactory.conjunction()
                .add(PredicateFactory.eq(InventoryField.UNIT_VISIT_STATE, UnitVisitStateEnum.DEPARTED))
                .add(PredicateFactory.eq(InventoryField.UNIT_DRAY_STATUS, DrayStatusEnum.RETURN))
                .add(truckOrNullActiveUfv);
        // Units with a null dray status get their own branch, so they are admitted without
        // depending on how the negated conjunction treats the null column.
        Junction dis = PredicateFactory.disjunction()
                .add(PredicateFactory.isNull(InventoryField.UNIT_DRAY_STATUS))
                .add(PredicateFactory.not(departedReturnToShipper));
        getCategoryPredicate(query, dis);
        query.setEnforceHorizonScoping(false);
        return query;

    }

    /**
     * Adds predicates to the passed query instead of returning one: the category IN list, the
     * given dray-status junction, and a full left outer join setting. Subclasses can override it
     * to change the category set.
     */
    protected void getCategoryPredicate(DomainQuery inQuery, Junction inDis) {
        inQuery.addDqPredicate(PredicateFactory.in(UnitField.UNIT_CATEGORY,
                new Object[]{
                        UnitCategoryEnum.IMPORT,
                        UnitCategoryEnum.EXPORT,
                        UnitCategoryEnum.TRANSSHIP,
                        UnitCategoryEnum.STORAGE,
                        UnitCategoryEnum.THROUGH}))
                .addDqPredicate(inDis)
                .setFullLeftOuterJoin(true);
    }



    protected IEntityCommand getEntityDeleteCommand(String inFormId, Map inArgs) {

        DeleteFormDataCommand.IDeleteSubmitter deleteSubmitter = new DeleteFormDataCommand.IDeleteSubmitter() {
            @Override
            public BizResponse[] submit(String inEntityName, Serializable[] inPrimaryKeys) {
                // Each primary key gets its own cancelPreadvise call, and its response sits at the
                // same index as the key.
                BizResponse[] responses = new BizResponse[inPrimaryKeys.length];
                for (int itr = 0; itr < inPrimaryKeys.length; itr++) {
                    responses[itr] = OrdersDelegate.cancelPreadvise(FrameworkPresentationUtils.getUserContext(), inPrimaryKeys[itr]);
                }
                return responses;
            }
        };

        DeleteFormDataCommand deleteCommand = new DeleteFormDataCommand();
        deleteCommand.setSubmitter(deleteSubmitter);

        // Confirmation dialog
        ShowDeleteFormCommand showDeleteCommand = new ShowDeleteFormCommand(inFormId);
        showDeleteCommand.setTitleMessage(OrdersUlcPropertyKeys.LABEL_CONFIRM_CANCEL_PREADVISE);
        showDeleteCommand.setPromptMessage(OrdersUlcPropertyKeys.CONFIRM_CANCEL_PREADVISE);
        showDeleteCommand.setCancelMessage(OrdersUlcPropertyKeys.LABEL_CANCEL_CANCEL_PREADVISE);
        showDeleteCommand.setDeleteCommand(deleteCommand);

        return showDeleteCommand;
    }
}
