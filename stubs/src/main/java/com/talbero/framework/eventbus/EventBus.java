/* Stand-in for the host platform: the host's event bus, plain. */

package com.talbero.framework.eventbus;

import com.talbero.framework.events.eventbus.IBusEvent;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The host's event bus (bean "eventBus"): the platform publishes events on it and each event-bus processor
 * that the loaded modules define as a bean is subscribed to it once the context has started.
 */
public class EventBus implements ApplicationContextAware, SmartInitializingSingleton {

    private final Subject<IBusEvent, IBusEvent> _subject = new SerializedSubject<IBusEvent, IBusEvent>(PublishSubject.<IBusEvent>create());
    private ApplicationContext _context;

    public void publish(IBusEvent inEvent) {
        LOGGER.debug("publish " + inEvent);
        _subject.onNext(inEvent);
    }

    public Observable<IBusEvent> getObservable() {
        return _subject.asObservable();
    }

    public void setApplicationContext(ApplicationContext inContext) {
        _context = inContext;
    }

    /**
     * Subscribes the processors of the context to the bus.
     */
    public void afterSingletonsInstantiated() {
        for (AbstractEventBusProcessor processor : _context.getBeansOfType(AbstractEventBusProcessor.class).values()) {
            processor.subscribe(getObservable());
            LOGGER.info("subscribed " + processor.getClass().getName() + " to the event bus");
        }
    }

    private static final Logger LOGGER = Logger.getLogger(EventBus.class);
}
