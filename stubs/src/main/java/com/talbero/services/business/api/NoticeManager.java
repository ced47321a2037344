/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.api;

import org.apache.log4j.Logger;
import java.util.List;
import java.util.ArrayList;
import com.talbero.framework.util.BizViolation;
import com.talbero.argo.business.atoms.IntegrationTypeEnum;

public class NoticeManager {

    private final List<Object[]> _integrationErrors = new ArrayList<Object[]>();

    /** Keeps (and logs) an error met while integrating with another system. */
    public void recordIntegrationError(IntegrationTypeEnum inType, BizViolation inViolation) {
        LOGGER.warn("integration error (" + inType + "): " + inViolation);
        _integrationErrors.add(new Object[]{inType, inViolation});
    }

    private static final Logger LOGGER = Logger.getLogger(NoticeManager.class);
}
