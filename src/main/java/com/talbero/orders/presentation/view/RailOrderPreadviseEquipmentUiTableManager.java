/*
 * Backs the rail order preadvised-equipment table. Its row view action is refused, and deletion
 * becomes preadvise cancellation. createQuery narrows the base domain query by excluding units
 * that departed with dray status RETURN while having no active UFV or a truck position.
 * getCategoryPredicate adds that filter and limits units to the export, transship and through
 * categories. Horizon scoping is switched off on the returned query.
 */
package com.talbero.orders.presentation.view;

import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.DeleteFormDataCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.orders.OrdersUlcPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;
import java.util.Map;

public class RailOrderPreadviseEquipmentUiTableManager extends DefaultSharedUiTableManager {
	public static String BEAN_ID = "railOrderPreadviseEquipmentUiTableManager";

	public boolean isGrantedBySecurity(UserAction inAction) {
		// VIEW is denied whatever the user's privileges; every other action goes to the base
		// security check.
		if (FrameworkUserActions.VIEW.equals(inAction)) {
			return false;
		}
		return super.isGrantedBySecurity(inAction);
	}

	protected IEntityCommand getEntityDeleteCommand(String inFormId, Map inArgs) {
		// The submitter calls cancelPreadvise once per selected key instead of doing a plain
		// delete, and returns the responses in key order; for example, three keys give three
		// responses, and responses[1] belongs to the second key.
		DeleteFormDataCommand.IDeleteSubmitter deleteSubmitter = new DeleteFormDataCommand.IDeleteSubmitter() {
			public BizResponse[] submit(String inEntityName, Serializable[] inPrimaryKeys) {
				UserContext userContext = FrameworkPresentationUtils.getUserContext();
				// With no keys the loop does not run and an empty array is returned.
				BizResponse[] responses = new BizResponse[inPrimaryKeys.length];

				for (int itr = 0; itr < inPrimaryKeys.length; itr++) {
					responses[itr] = OrdersDelegate.cancelPreadvise(userContext, inPrimaryKeys[itr]);
				}
				return responses;
			}
		};

		DeleteFormDataCommand deleteCommand = new DeleteFormDataCommand();
		deleteCommand.setSubmitter(deleteSubmitter);

		// The title, prompt and cancel texts are overridden so the standard delete dialog reads as
		// a cancel-preadvise confirmation.
		ShowDeleteFormCommand showDeleteCommand = new ShowDeleteFormCommand(inFormId);
		showDeleteCommand.setDeleteCommand(deleteCommand);
		showDeleteCommand.setTitleMessage(OrdersUlcPropertyKeys.LABEL_CONFIRM_CANCEL_PREADVISE);
		showDeleteCommand.setPromptMessage(OrdersUlcPropertyKeys.CONFIRM_CANCEL_PREADVISE);
		showDeleteCommand.setCancelMessage(OrdersUlcPropertyKeys.LABEL_CANCEL_CANCEL_PREADVISE);
		return showDeleteCommand;
	}


	@Override
	public DataQuery createQuery() {
		DomainQuery query = (DomainQuery) super.createQuery();
		// True when the unit has no active UFV or its current position type is TRUCK.
		Junction truckOrNullActiveUfv = PredicateFactory.disjunction()
				.add(PredicateFactory.isNull(UnitField.UNIT_ACTIVE_UFV))
				.add(PredicateFactory.eq(UnitField.UNIT_CURRENT_POS_TYPE, LocTypeEnum.TRUCK));
		// For example, a unit with visit state DEPARTED, dray status RETURN and position type
		// TRUCK matches all three terms, so it is the row shape excluded below.
		Junction departedReturnToShipper = PredicateFactory.conjunction()
				.add(PredicateFactory.eq(InventoryField.UNIT_VISIT_STATE, UnitVisitStateEnum.DEPARTED))
				.add(PredicateFactory.eq(InventoryField.UNIT_DRAY_STATUS, DrayStatusEnum.RETURN))
				.add(truckOrNullActiveUfv);
		// Rows are kept if their dray status is null or they fail departedReturnToShipper. For
		// example, a DEPARTED unit with status RETURN that has an active UFV and a non-truck
		// position fails the inner disjunction and is kept. The isNull branch admits units with no
		// dray status explicitly.
		Junction dis = PredicateFactory.disjunction()
				.add(PredicateFactory.isNull(InventoryField.UNIT_DRAY_STATUS))
				.add(PredicateFactory.not(departedReturnToShipper));
		getCategoryPredicate(query,dis);
		// Set after all predicates are added, so the returned query carries no horizon scoping.
		query.setEnforceHorizonScoping(false);
		return query;
	}

	/**
	 * Mutates inQuery rather than returning a predicate. It adds the category IN test and inDis as
	 * two separate predicates, then enables full left outer join. Being protected, it can be
	 * overridden to change the category set.
	 */
	protected void getCategoryPredicate(DomainQuery inQuery,Junction inDis) {
		inQuery
				.addDqPredicate(
			PredicateFactory.in(UnitField.UNIT_CATEGORY, new Object[] {UnitCategoryEnum.EXPORT, 
					UnitCategoryEnum.TRANSSHIP, UnitCategoryEnum.THROUGH})).addDqPredicate(inDis)
				.setFullLeftOuterJoin(true);	
	}
}
