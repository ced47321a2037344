/*
 * Runs UpdateHasReefersJob on a private in-memory Quartz scheduler and checks that it turns a
 * delivery order's has-reefers flag from false to true. The job reads the order's gkey, the new
 * flag value and the user context from its job data map under the job class's own keys. All three
 * entries are put before the job is scheduled.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.framework.launch.ModuleLauncher;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.util.Date;
import java.util.Properties;

import static org.junit.Assert.assertEquals;

/**
 * The reefer job, run by a Quartz scheduler with the job data its keys name: it sets the order's has-reefers flag.
 */
public class UpdateHasReefersJobTest {

    private static ClassPathXmlApplicationContext _context;
    private static Facility _facility;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
        _facility = OrdersTestData.workAtFacility("RFJFCY");
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void theScheduledJobSetsTheOrdersHasReefersFlag() throws Exception {
        // A new order starts with the flag FALSE, so the later TRUE can only come from the job.
        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.create("EDO-RF-1", OrdersTestData.line("RFJL"), null, null, _facility);
        assertEquals(Boolean.FALSE, edo.getEqoHasReefers());

        Properties props = new Properties();
        // The scheduler gets its own instance name, one worker thread and a RAM job store, so
        // nothing is persisted between runs.
        props.setProperty("org.quartz.scheduler.instanceName", "UpdateHasReefersJobTest");
        props.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
        props.setProperty("org.quartz.threadPool.threadCount", "1");
        props.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
        Scheduler scheduler = new StdSchedulerFactory(props).getScheduler();
        // The job is named by the class's prefix plus the order's gkey, and the trigger reuses
        // that name.
        JobDetail job = new JobDetail(UpdateHasReefersJob.JOB_NAME_PREFIX + edo.getEqboGkey(), null, UpdateHasReefersJob.class);
        job.getJobDataMap().put(UpdateHasReefersJob.EQO_GKEY, edo.getEqboGkey());
        job.getJobDataMap().put(UpdateHasReefersJob.HAS_REEFERS, Boolean.TRUE);
        job.getJobDataMap().put(UpdateHasReefersJob.USER_CONTEXT, ContextHelper.getThreadUserContext());
        // A SimpleTrigger given only a start time of now fires once, as soon as the scheduler
        // starts.
        scheduler.scheduleJob(job, new SimpleTrigger(job.getName(), null, new Date()));
        scheduler.start();
        try {
            // Polls the flag up to 100 times, 50 ms apart, waiting about five seconds at most, and
            // stops early once it reads TRUE.
            for (int i = 0; i < 100 && !Boolean.TRUE.equals(edo.getEqoHasReefers()); i++) {
                Thread.sleep(50);
            }
        } finally {
            // Shutting down with true waits for a running job to finish, so the final assert sees
            // its result even if the loop ran out.
            scheduler.shutdown(true);
        }
        assertEquals(Boolean.TRUE, edo.getEqoHasReefers());
    }
}
