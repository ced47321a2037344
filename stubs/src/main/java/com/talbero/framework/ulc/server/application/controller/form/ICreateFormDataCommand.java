/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.form;

public interface ICreateFormDataCommand extends IFormDataCommand {
}
