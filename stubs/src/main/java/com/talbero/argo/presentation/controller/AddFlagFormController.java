/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation.controller;

import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.util.internationalization.UserMessage;

import java.io.Serializable;

/**
 * The form that adds a flag (a hold or permission) to the entities it is opened on; its "entityname" attribute
 * names their entity. Its fields are the flag type to apply, a reference and a note; OK applies the flag to each
 * entity through the services manager.
 */
public class AddFlagFormController extends com.talbero.framework.presentation.ui.FormController {

    public static final MetafieldId FLAG_TYPE_ID = MetafieldIdFactory.valueOf("flagTypeId");
    public static final MetafieldId FLAG_REFERENCE_ID = MetafieldIdFactory.valueOf("flagReferenceId");
    public static final MetafieldId FLAG_NOTE = MetafieldIdFactory.valueOf("flagNote");

    /** The form works on the entity its "entityname" attribute names (set before the form initialises); the flag type is required. */
    public boolean initForm() {
        setEntityName((String) getAttribute("entityname"));
        FieldUsage flagType = new FieldUsage(FLAG_TYPE_ID);
        flagType.setAttribute("required", true);
        addFieldUsage(flagType);
        addFieldUsage(new FieldUsage(FLAG_REFERENCE_ID));
        addFieldUsage(new FieldUsage(FLAG_NOTE));
        return super.initForm();
    }

    /** The form opens empty: its fields are those of the new flag, not of the entities. */
    public void populateData(Serializable inEntityGkey) {
        setEntityGkey(inEntityGkey);
    }

    /** Applies a hold of the chosen flag type, with the reference and note, to each entity the form is opened on. */
    public BizResponse submit(final String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        final String flagTypeId = (String) getFormWidget(FLAG_TYPE_ID).getValue();
        final String referenceId = (String) getFormWidget(FLAG_REFERENCE_ID).getValue();
        final String note = (String) getFormWidget(FLAG_NOTE).getValue();
        final Serializable[] keys = getPrimaryKeys() == null ? new Serializable[]{inEntityGkey} : getPrimaryKeys();
        BizResponse response = new BizResponse();
        for (UserMessage message : new PersistenceTemplate(FrameworkPresentationUtils.getUserContext()).invokeRunnable(new PersistenceTemplate.Work() {
            public void runWork() throws Exception {
                ServicesManager servicesManager = (ServicesManager) Roastery.getBean("servicesManager");
                for (Serializable key : keys) {
                    Object entity = HibernateApi.getInstance().load(HibernatingEntity.class, key);
                    if (!HibernateApi.isOfEntityName(entity, getEntityName())) {
                        throw com.talbero.framework.util.BizFailure.create("no " + getEntityName() + " of key " + key);
                    }
                    servicesManager.applyHold(flagTypeId, (Serviceable) entity, null, referenceId, note);
                }
            }
        }).getMessages()) {
            response.appendMessage(message);
        }
        return response;
    }
}
