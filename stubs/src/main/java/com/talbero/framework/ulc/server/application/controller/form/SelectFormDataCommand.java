/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.form;

public class SelectFormDataCommand implements com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand {
}
