/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.eventbus;

import com.talbero.framework.events.eventbus.IBusEvent;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import org.apache.log4j.Logger;
import rx.Observable;
import rx.Subscriber;

import java.util.Collections;
import java.util.Map;

/**
 * A module's listener on the host's event bus: subscribed to the bus at the start, it is handed each event
 * that passes its filter (a failure in one event is logged and does not end the subscription), with its properties and a message collector of its own.
 */
public abstract class AbstractEventBusProcessor {

    private final Map _properties = Collections.emptyMap();

    public abstract void process(IBusEvent inEvent, Map inProperties, MessageCollector inOutMessageCollector);

    /** Whether the event is one for this processor; all are by default. */
    public boolean filter(IBusEvent inEvent, Map inProperties) {
        return true;
    }

    /** The bean id of the component that tests run after the processor; none by default. */
    public String getAfterTestComponentBeanId() {
        return null;
    }

    /**
     * Subscribes this processor to the events of the bus. A failure in processing one event is logged and
     * does not end the subscription.
     */
    public void subscribe(Observable<IBusEvent> inEvents) {
        inEvents.subscribe(new Subscriber<IBusEvent>() {
            public void onNext(IBusEvent inEvent) {
                MessageCollector mc = MessageCollectorFactory.createMessageCollector();
                try {
                    if (filter(inEvent, _properties)) {
                        process(inEvent, _properties, mc);
                    }
                } catch (RuntimeException e) {
                    LOGGER.error("processing " + inEvent + " failed: " + e, e);
                }
            }

            public void onCompleted() {
            }

            public void onError(Throwable inThrowable) {
                LOGGER.error("event bus error: " + inThrowable, inThrowable);
            }
        });
    }

    private static final Logger LOGGER = Logger.getLogger(AbstractEventBusProcessor.class);
}
