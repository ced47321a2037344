/*
 * Recomputes three derived columns of equipment orders directly in the database: tally_receive (a
 * count of matching units), quantity (the sum of item qty) and tally (the sum of item tally).
 * upgradeTask runs the work under a temporary INFO log level and turns any exception into
 * collector messages. updateTallyFields first runs the departure pass (BOOK, EDO, ELO, RAIL) and
 * then the arrival pass (ERO). Each pass fetches gkeys with fetchOrderGkeys, then for each order
 * runs three scalar queries through queryForInt and one UPDATE. An exception in the departure pass
 * ends the run before the arrival pass starts.
 */
package com.talbero.orders.upgrade;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.time.CodeTimer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class OrdersUpgradeAction202009 extends AbstractUpgradeAction {

    @Override
    public Integer getBuildNumber() {
        return _buildNumber;
    }

    @Override
    public MessageCollector upgradeTask() {
        // The logger's level is saved and forced to INFO so the progress lines are written
        // whatever level is configured, then put back before returning.
        Level previousLevel = LOGGER.getLevel();
        LOGGER.setLevel(Level.INFO);
        LOGGER.info("Upgrade Action 202009 Started...");
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        try {
            updateTallyFields();
        } catch (Exception e) {
            // A failure is recorded in the returned collector instead of being thrown, so the
            // caller sees it only through the collector.
            messageCollector.registerExceptions(e);
        }
        LOGGER.info("Upgrade Action 202009 End...");
        LOGGER.setLevel(previousLevel);
        return messageCollector;

    }

    private void updateTallyFields() {
        JdbcTemplate jt = new JdbcTemplate(_dbHelper.getDataSource());
        CodeTimer timer = new CodeTimer(LOGGER);

        LOGGER.info("fetch departure order gkeys");
        //fetch departure orders
        String depOrderQuery = "select gkey from inv_eq_base_order where sub_type in('BOOK', 'EDO','ELO','RAIL')";
        List<Serializable> orderGkeyList = fetchOrderGkeys(jt, depOrderQuery);

        timer.report("departure order fetch complete, count:"+orderGkeyList.size());

        // The true flag makes computeTallyReceive count units linked through
        // depart_order_item_gkey.
        LOGGER.info("update departure order tally fields");
        //update departure order tally fields
        updateTallyFields(jt, orderGkeyList, true);

        timer.report("update of departure order tally fields done");

        LOGGER.info("fetch arrival order gkeys");

        //fetch arrival orders
        String arrivalOrderQuery = "select gkey from inv_eq_base_order where sub_type ='ERO'";
        // The list variable is reused for the arrival gkeys once the departure updates are done.
        orderGkeyList = fetchOrderGkeys(jt, arrivalOrderQuery);

        timer.report("arrival order fetch complete, count:"+orderGkeyList.size());

        // The false flag selects the arrival count, which follows arrive_order_item_gkey and
        // counts only empty units of MTY orders.
        LOGGER.info("update arrival order tally fields");

        //update arrival order tally fields
        updateTallyFields(jt, orderGkeyList, false);

        timer.report("update of arrival order tally fields done");

    }

    /**
     * Sorts the list in place, largest gkey first, and updates only the first 10000 entries. With
     * 12000 departure orders, the 2000 smallest gkeys keep their old values. Each order costs
     * three SELECTs and one UPDATE on the same JdbcTemplate, with the gkey and the computed
     * numbers concatenated into the SQL text.
     */
    private void updateTallyFields(JdbcTemplate inJt, List<Serializable> inOrderGkeyList, boolean inIsDepOrder) {
        // An empty list returns before sorting, so a pass with no matching orders issues no
        // statements.
        if(inOrderGkeyList.isEmpty()){
            return;
        }

        // Sorting needs mutually comparable elements; the gkeys are of whatever type the driver
        // returned for the column.
        Collections.sort(inOrderGkeyList, Collections.reverseOrder());
        // For example, 250 gkeys give gkeysCount 250, and 15000 give 10000.
        int gkeysCount = inOrderGkeyList.size() > 10000 ? 10000 : inOrderGkeyList.size();

        for(int i = 0; i < gkeysCount; i++) {
            Serializable orderGkey = inOrderGkeyList.get(i);
            int tallyReceive = computeTallyReceive(inJt, orderGkey, inIsDepOrder);
            int qty = computeQty(inJt, orderGkey);
            int tallyOut = computeTallyOut(inJt, orderGkey);
            // All three values are computed before the update, so a failing query leaves this
            // order's row unchanged and stops the orders after it.
            inJt.execute("update inv_eq_base_order set tally_receive = " + tallyReceive + " , quantity = " + qty + " , tally = " + tallyOut +
              "  where gkey = " + orderGkey);
        }
    }

    /**
     * Sums qty over every ord_equipment_order_items row joined to this order's base items. Items
     * with qty 5 and 3 give 8, and an order with no items gives SQL NULL, which queryForInt turns
     * into 0.
     */
    private int computeQty(JdbcTemplate inJt,  Serializable inOrderGkey) {
        String quantityQuery = "( SELECT SUM(ord_equipment_order_items.qty) FROM inv_eq_base_order_item\n" +
                "                  INNER JOIN inv_eq_base_order ON inv_eq_base_order_item.eqo_gkey = inv_eq_base_order.gkey\n" +
                "                  INNER JOIN ord_equipment_order_items ON inv_eq_base_order_item.gkey = ord_equipment_order_items.gkey\n" +
                "                  WHERE (inv_eq_base_order.gkey = " + inOrderGkey + ") )";

        return queryForInt(inJt, quantityQuery);
    }

    /**
     * Uses the same join as computeQty but sums the tally column, the value written to
     * inv_eq_base_order.tally.
     */
    private int computeTallyOut(JdbcTemplate inJt, Serializable inOrderGkey) {
        String tallyQuery = "( SELECT SUM(ord_equipment_order_items.tally) FROM inv_eq_base_order_item\n" +
                "                  INNER JOIN inv_eq_base_order ON inv_eq_base_order_item.eqo_gkey = inv_eq_base_order.gkey\n" +
                "                  INNER JOIN ord_equipment_order_items ON inv_eq_base_order_item.gkey = ord_equipment_order_items.gkey\n" +
                "                  WHERE (inv_eq_base_order.gkey = " + inOrderGkey + ") )";

        return queryForInt(inJt, tallyQuery);
    }

    /**
     * Makes one list entry per result row by taking the value of the row map's first entry and
     * then breaking out. With the one-column gkey queries used here, that value is the gkey. An
     * empty result yields an empty list, which updateTallyFields skips.
     */
    private List<Serializable> fetchOrderGkeys(JdbcTemplate inJt, String inOrderQuery) {
        List<Map<String, Object>> orderGkeysMap =  inJt.queryForList(inOrderQuery);
        List<Serializable> orderGkeyList = new ArrayList<>(orderGkeysMap.size());
        if(!orderGkeysMap.isEmpty()){
            for(Map<String, Object> mp:orderGkeysMap){

                for(Iterator<Map.Entry<String, Object>> iterator = mp.entrySet().iterator(); iterator.hasNext();){
                    Map.Entry<String, Object> mapEntry = iterator.next();
                    orderGkeyList.add((Serializable)mapEntry.getValue());
                    break;
                }

            }
        }
        return orderGkeyList;
    }

    /**
     * Counts units whose primary equipment points at an item of this order and whose visit_state
     * is 1ACTIVE, 3DEPARTED or 4RETIRED. In the departure query a unit counts if it departed
     * without being a truck RETURN, or if its transit state is S30_ECIN through S60_LOADED. BOOK
     * orders then need EXPRT or TRSHP units, RAIL orders need a freight kind matching the order's
     * FCL or MTY status, and ELO orders need empty units. EDO orders match none of these branches,
     * so their count is 0.
     */
    private int computeTallyReceive(JdbcTemplate inJt, Serializable inOrderGkey, boolean inIsDepOrder) {
        String tallyRcvQuery;
        if(inIsDepOrder) {
            tallyRcvQuery =  "SELECT  Count(inv_unit.id)\n" +
              "                 FROM inv_unit\n" +
              "                 INNER JOIN  inv_unit_equip ON inv_unit.primary_ue = inv_unit_equip.gkey\n" +
              "                 INNER JOIN inv_eq_base_order_item depart_item ON  inv_unit_equip.depart_order_item_gkey = depart_item.gkey\n" +
              "                 INNER JOIN inv_eq_base_order depart_order ON depart_item.eqo_gkey =  depart_order.gkey\n" +
              "                 LEFT JOIN inv_unit_fcy_visit ON inv_unit.active_ufv =  inv_unit_fcy_visit.gkey\n" +
              "                  WHERE\n" +
              "                    (\n" +
              "                       (\n" +
              "                        (inv_unit.visit_state = '3DEPARTED' OR inv_unit_fcy_visit.transit_state = 'S70_DEPARTED')\n" +
              "                        AND(\n" +
              "                      (inv_unit_fcy_visit.last_pos_loctype Is NULL OR  inv_unit_fcy_visit.last_pos_loctype != 'TRUCK')\n" +
              "                           OR (inv_unit_fcy_visit.last_pos_loctype = 'TRUCK'    AND inv_unit.dray_status  != 'RETURN')\n" +
              "                           )\n" +
              "                       )\n" +
              "                      OR  (inv_unit_fcy_visit.transit_state IN ('S30_ECIN', 'S40_YARD',   'S50_ECOUT', 'S60_LOADED'))\n" +
              "                    )\n" +
              "                  AND  (inv_unit.visit_state IN ('1ACTIVE', '3DEPARTED', '4RETIRED'))\n" +
              "                  AND  (depart_order.gkey = " + inOrderGkey + ")\n" +
              "                  AND (((\n" +
              "                       (depart_order.sub_type in  ('BOOK','RAIL')  AND inv_unit_equip.depart_order_item_gkey is not NULL  )\n" +
              "                        )\n" +
              "                        AND (\n" +
              "                            (\n" +
              "                               (inv_unit.category =  'EXPRT' OR inv_unit.category = 'TRSHP')\n" +
              "                               AND depart_order.sub_type !=  'RAIL'\n" +
              "                            )\n" +
              "                            OR  (\n" +
              "                                  depart_order.sub_type = 'RAIL'\n" +
              "                                  AND (\n" +
              "                                        (depart_order.eq_status='FCL' and inv_unit.freight_kind IN  ('FCL','LCL') )\n" +
              "                                        OR  (depart_order.eq_status='MTY' and inv_unit.freight_kind ='MTY')\n" +
              "                                      )\n" +
              "                                  )\n" +
              "                            )\n" +
              "                         )\n" +
              "\t\t\t           OR (\n" +
              "\t\t\t                (depart_order.sub_type = 'ELO' AND inv_unit_equip.depart_order_item_gkey is not null\n" +
              "\t\t\t                 AND depart_order.eq_status='MTY' and inv_unit.freight_kind ='MTY'\n" +
              "\t\t\t                )\n" +
              "                          )\n" +
              "                        )";
        } else {
             // The arrival query accepts S99_RETIRED or a 4RETIRED visit as well. Because sub_type
             // ERO is one of the OR branches, a departed unit of an ERO order counts even after a
             // truck RETURN.
             tallyRcvQuery = "(SELECT  Count(inv_unit.id)\n" +
              "                 FROM inv_unit\n" +
              "                 INNER JOIN  inv_unit_equip ON inv_unit.primary_ue = inv_unit_equip.gkey\n" +
              "                 INNER JOIN inv_eq_base_order_item arrive_item ON  inv_unit_equip.arrive_order_item_gkey = arrive_item.gkey\n" +
              "                 INNER JOIN inv_eq_base_order  arrive_order ON arrive_item.eqo_gkey = arrive_order.gkey\n" +
              "                 LEFT JOIN inv_unit_fcy_visit ON inv_unit.active_ufv =  inv_unit_fcy_visit.gkey\n" +
              "                  WHERE\n" +
              "                    (\n" +
              "                       (\n" +
              "                        (inv_unit.visit_state = '3DEPARTED' OR inv_unit_fcy_visit.transit_state = 'S70_DEPARTED')\n" +
              "                        AND(\n" +
              "                           (inv_unit_fcy_visit.last_pos_loctype Is NULL OR  inv_unit_fcy_visit.last_pos_loctype != 'TRUCK')\n" +
              "                           OR (inv_unit_fcy_visit.last_pos_loctype = 'TRUCK'    AND inv_unit.dray_status  != 'RETURN')\n" +
              "                           OR (arrive_order.sub_type='ERO')\n" +
              "                           )\n" +
              "                       )\n" +
              "             OR  (inv_unit_fcy_visit.transit_state IN ('S30_ECIN', 'S40_YARD',   'S50_ECOUT', 'S60_LOADED', 'S99_RETIRED'))\n" +
              "                      OR (inv_unit.visit_state = '4RETIRED')\n" +
              "                    )\n" +
              "                 AND  (inv_unit.visit_state IN ('1ACTIVE', '3DEPARTED', '4RETIRED'))\n" +
              "                  AND  (arrive_order.gkey = " + inOrderGkey + ")\n" +
              "                  AND (\n" +
              "                         (arrive_order.sub_type in ('ERO')   AND inv_unit_equip.arrive_order_item_gkey is not null)\n" +
              "                      )\n" +
              "                  AND (\n" +
              "                         (\n" +
              "                                 arrive_order.sub_type = 'ERO'\n" +
              "                             and (arrive_order.eq_status='MTY' and inv_unit.freight_kind ='MTY')\n" +
              "                            )\n" +
              "                        )\n" +
              "                        )";
        }
        // COUNT always returns one row, so this call never reaches the NULL case.
        return queryForInt(inJt, tallyRcvQuery);
    }


    /**
     * The int of a single-count query, a NULL result giving 0 (the JdbcTemplate of this Spring has no queryForInt).
     */
    private static int queryForInt(JdbcTemplate inJt, String inSql) {
        // queryForObject expects exactly one row, which an aggregate without GROUP BY always
        // gives; a SUM over no rows yields the NULL handled on the next line.
        Number n = inJt.queryForObject(inSql, Integer.class);
        return n == null ? 0 : n.intValue();
    }

    private Integer _buildNumber = 202009;

    private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction202009.class);

    private static final String EQ_BASE_ORDER = "inv_eq_base_order";
}
