/*
 * Fills in the created time of BOOK-type orders that have none, using the vessel visit ETA when
 * present and otherwise the vessel visit's created time. An outer PersistenceTemplate callback
 * runs one domain query for the gkey and both vessel visit times. It then walks the result in
 * slices of 1000, each applied by its own nested callback and template under the system user
 * context. If the outer invoke reports an error, that becomes an IllegalStateException, which
 * upgradeTask records in its collector.
 */
package com.talbero.orders.upgrade;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageCollectorUtils;
import com.talbero.framework.util.time.CodeTimer;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.BookingField;
import com.talbero.orders.business.eqorders.Booking;

import java.io.Serializable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Sets CREATED of bookings that have none to the ETA of their vessel visit,
 * or else to the created time of the vessel visit.
 */
public class OrdersUpgradeAction302001 extends AbstractUpgradeAction {
  
  @Override
  public Integer getBuildNumber() {
    return _buildNumber;
  }
  
  /**
   * Fills in the missing created time of bookings. The bookings are fetched with one query
   * and then updated in batches of 1000, each batch in its own transaction.
   * 
   * @return MessageCollector
   */
  @Override
  public MessageCollector upgradeTask() {
    LOGGER.info("Upgrade Action 302001 Started...");
    MessageCollector messageCollector = MessageCollectorFactory
        .createMessageCollector();
    try {
      updateBookingCreatedTime();
    }
    catch (Exception e) {
      messageCollector.registerExceptions(e);
    }
    LOGGER.info("Upgrade Action 302001 End...");
    return messageCollector;
  }

  private void updateBookingCreatedTime() {
 // holds the total time taken, set from inside the callback
    final Object[] result = new Object[2];
    // The same system user context is given to the outer template and to every batch template.
    UserContext userContext = UserContextUtils.getSystemUserContext();
    
    CarinaPersistenceCallback callback = new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          try {
            CodeTimer timer = new CodeTimer(LOGGER, Level.WARN);
            timer.reportInterval("Start OrdersUpgradeAction302001");          
            
            DomainQuery dq = QueryUtils.createDomainQuery("Booking")
                .addDqField(InventoryField.EQBO_GKEY)
                .addDqField(BookingField.EQO_VESSEL_VISIT_ETA)
                .addDqField(BookingField.EQO_VESSEL_VISIT_CREATED)
                .addDqPredicate(PredicateFactory.isNull(InventoryField.EQBO_CREATED))
                .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.BOOK));
            
            final QueryResult qr = HibernateApi.getInstance()
                .findValuesByDomainQuery(dq);
            // The total count bounds both the slice loop and the per-row index check, so rows 0 to
            // resultSize-1 are read by position from this one result.
            long resultSize = qr.getTotalResultCount();
            timer.reportInterval("Query Complete");
            // no results can be simply returned in the normal way
            if (resultSize == 0) {
              result[1] = timer.getTotalMillis();
              return;
            }

            int batchSize = 1000;
            // This value feeds only the log line. For example, 2500 results give 2500/1001 = 2 in
            // long division, plus 1, so 3, matching the slices that start at 0, 1000 and 2000.
            int batches = (int) Math.floor(resultSize / (batchSize + 1)) + 1;  // and the odd number left over
            LOGGER.warn("Found results: " + resultSize + " batches: " + batches);
            
            for (int j = 0; j < resultSize; j += batchSize) {
              // The loop index is copied to a final local because the inner callback captures it.
              final int batchStart = j; 
              CarinaPersistenceCallback bCallback = new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                  // The loop stops at the slice end or at the last result, so with 2500 rows the
                  // final slice covers indexes 2000 to 2499.
                  for (int i = batchStart; i < batchStart + batchSize && i < resultSize; i++) {
                    final ValueHolder bookingObj = qr.getValueHolder(i);
                    // Bookings whose vessel visit has neither an ETA nor a created time are left
                    // as they are.
                    if(bookingObj.getFieldValue(BookingField.EQO_VESSEL_VISIT_ETA) != null || bookingObj.getFieldValue(BookingField.EQO_VESSEL_VISIT_CREATED) != null) {
                      Booking booking =  (Booking) HibernateApi.getInstance().
                              load(Booking.class,  (Serializable)bookingObj.getFieldValue(InventoryField.EQBO_GKEY));
                      
                      FieldChanges eboChanges = new FieldChanges(1);
                      if(bookingObj.getFieldValue(BookingField.EQO_VESSEL_VISIT_ETA) != null){
                        eboChanges.setFieldChange(InventoryField.EQBO_CREATED, bookingObj.getFieldValue(BookingField.EQO_VESSEL_VISIT_ETA));
                      }              
                      else{
                        eboChanges.setFieldChange(InventoryField.EQBO_CREATED, bookingObj.getFieldValue(BookingField.EQO_VESSEL_VISIT_CREATED));
                      } 
                      // The single EQBO_CREATED change is applied to the booking loaded inside
                      // this batch's callback.
                      booking.applyFieldChanges(eboChanges); 
                    }
                    
                    
                  }
                }              
              };
              PersistenceTemplate pt = new PersistenceTemplate(userContext);
              // Each batch's messages are appended to the current thread's message collector
              // instead of being raised, and the loop goes on to the next slice.
              MessageCollectorUtils.appendMessages(ContextHelper.getThreadMessageCollector(), pt.invoke(bCallback));
              timer.reportInterval("Processed Batch");
            }
            timer.reportInterval("Finish OrdersUpgradeAction302001");
            result[1] = timer.getTotalMillis();
          } catch (Exception exception) {
            MessageCollector mc = ContextHelper.getThreadMessageCollector();
            mc.registerExceptions(exception);
          }
        }
      };
      PersistenceTemplate pt = new PersistenceTemplate(userContext);
      MessageCollector mc = pt.invoke(callback);
      // Errors found by the outer invoke are turned into an exception, so upgradeTask records the
      // whole run as failed.
      if (mc.hasError()) {
        LOGGER.warn("upgradeTask for action OrdersUpgradeAction302001: failed upgrade with severe errors");
        throw new IllegalStateException("OrdersUpgradeAction302001 failed with severe errors: " + mc);
      }   
    LOGGER.warn("Total time took to complete OrdersUpgradeAction302001 is" + result[1].toString() + "s");
  }
  
  final String _gkey = "gkey";
  private Integer _buildNumber = 302001;    
  private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction302001.class);
}
