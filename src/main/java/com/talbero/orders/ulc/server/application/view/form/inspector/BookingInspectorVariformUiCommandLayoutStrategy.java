package com.talbero.orders.ulc.server.application.view.form.inspector;

import com.talbero.framework.presentation.FrameworkPresentationUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BookingInspectorVariformUiCommandLayoutStrategy extends DefaultOrdersInspectorVariformUiCommandLayoutStrategy {
  @Override
  public void refreshCurrentInspection() {
    int index = getInspectionsList().getSelectedIndex();
    // getSelectedIndex is -1 when nothing is selected, so both bounds are checked before the
    // selected value is read.
    if (getInspectionsList().getModel() != null && getInspectionsList().getModel().getSize() > index && index >= 0) {
      String variformId = VARIFORM_PANEL_LABEL_MAP.get(getInspectionsList().getSelectedValue());
      // Only labels present in VARIFORM_PANEL_LABEL_MAP give a variform id; any other label yields
      // null and the inspection is left unrefreshed.
      boolean isNonTableVariant = variformId != null && !FrameworkPresentationUtils.doesVariformIdBelongToTable(variformId);
      //should not refresh table variants and apart from that the variants which are not present in EXCLUDE_VARIFORM_ID_SET should be considered
      if (isNonTableVariant && !(EXCLUDE_VARIFORM_ID_SET.contains(variformId))) {
        // Reached only for a mapped, non-table id outside the exclude set.
        super.refreshCurrentInspection();
      }
    }
  }

  private static final Map<String, String> VARIFORM_PANEL_LABEL_MAP = new HashMap<String, String>() {
    //maps the inspection list label to its variform id
    {
      put("Holds/Perms", "TABLE_VESSEL_VISIT_HOLDS_PERMS_INSPECTOR");
    }
  };

  //variform ids whose inspections are never refreshed
  private static Set<String> EXCLUDE_VARIFORM_ID_SET = new HashSet<String>() {
    {
      add("TABLE_BOOKING_HOLDS_PERMS_INSPECTOR");
    }
  };

}
