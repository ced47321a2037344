/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import org.apache.xmlbeans.XmlObject;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The host's EDI layer (bean "ediPostingLayer"): takes in an EDI message of a message type as a batch of its own,
 * numbered after the last batch it took in, and hands its transaction document to the poster registered for the type
 * (the EdiPosterRegistration beans of the modules' bean files, taken in at the start). The poster runs in a unit of
 * work of the thread's user, with the batch number and a new posting context (at the user's facility, in its time
 * zone) bound to the thread; after it, they and the thread's data source are as they were before.
 */
public class EdiPostingLayer implements ApplicationContextAware, SmartInitializingSingleton {

    private final Map<String, EdiPoster> _posters = new LinkedHashMap<String, EdiPoster>();
    private ApplicationContext _context;
    private long _lastBatchNbr;

    public void setApplicationContext(ApplicationContext inContext) {
        _context = inContext;
    }

    public void afterSingletonsInstantiated() {
        for (EdiPosterRegistration registration : _context.getBeansOfType(EdiPosterRegistration.class).values()) {
            for (Map.Entry<String, EdiPoster> entry : registration.getPosters().entrySet()) {
                EdiPoster other = _posters.put(entry.getKey(), entry.getValue());
                if (other != null && other != entry.getValue()) {
                    throw new IllegalStateException("two EDI posters for message type " + entry.getKey());
                }
            }
        }
    }

    /**
     * Posts the message's transaction document through the poster of its message type; returns the entity posted.
     * What the poster throws fails the posting (a BizFailure with its messages).
     */
    public HibernatingEntity post(String inMessageType, final XmlObject inDocument) {
        final EdiPoster poster = _posters.get(inMessageType);
        if (poster == null) {
            throw BizFailure.create("no EDI poster is registered for message type " + inMessageType);
        }
        final Long batchNbr = nextBatchNbr();
        PersistenceTemplate<HibernatingEntity> template = new PersistenceTemplate<HibernatingEntity>(ContextHelper.getThreadUserContext());
        template.throwIfError().invokeCallable(new Callable<HibernatingEntity>() {
            public HibernatingEntity call() throws BizViolation {
                EdiPostingContext postingContext = new EdiPostingContext();
                postingContext.setFacility(ContextHelper.getThreadFacility());
                postingContext.setTimeZone(ContextHelper.getThreadUserTimezone());
                EdiPostingContext contextBefore = ContextHelper.getThreadEdiPostingContext();
                Long batchNbrBefore = ContextHelper.getThreadEdiBatchNbr();
                DataSourceEnum dataSourceBefore = ContextHelper.getThreadDataSource();
                ContextHelper.setThreadEdiPostingContext(postingContext);
                ContextHelper.setThreadEdiBatchNbr(batchNbr);
                try {
                    return poster.postToDomainModel(postingContext, inDocument);
                } finally {
                    ContextHelper.setThreadEdiPostingContext(contextBefore);
                    ContextHelper.setThreadEdiBatchNbr(batchNbrBefore);
                    ContextHelper.setThreadDataSource(dataSourceBefore);
                }
            }
        });
        return template.getResult();
    }

    private synchronized Long nextBatchNbr() {
        _lastBatchNbr++;
        return Long.valueOf(_lastBatchNbr);
    }
}
