/*
 * Restricts the preadvise equipment child table to units whose category is IMPORT, EXPORT,
 * TRANSSHIP, STORAGE or THROUGH. It does this by overriding the superclass hook that adds category
 * predicates to the table's query.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.inventory.business.api.UnitField;

public class EROPreadviseEquipmentChildTableViewController extends PreadviseEquipmentChildTableViewController {

  public EROPreadviseEquipmentChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
    super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
  }

  @Override
  protected void getCategoryPredicate(DomainQuery inQuery, Junction inDis) {
    // The calls are chained: the category IN predicate and the given junction are both added to
    // the query, and full left outer join is then switched on.
    inQuery.addDqPredicate(PredicateFactory.in(UnitField.UNIT_CATEGORY,
            new Object[]{UnitCategoryEnum.IMPORT, UnitCategoryEnum.EXPORT, UnitCategoryEnum.TRANSSHIP, UnitCategoryEnum.STORAGE, UnitCategoryEnum.THROUGH})).addDqPredicate(inDis).setFullLeftOuterJoin(true);
  }
}
