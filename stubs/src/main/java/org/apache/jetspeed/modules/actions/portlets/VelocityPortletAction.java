/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.modules.actions.portlets;

import org.apache.jetspeed.portal.portlets.VelocityPortlet;
import org.apache.turbine.util.RunData;
import org.apache.turbine.util.velocity.VelocityActionEvent;
import org.apache.velocity.context.Context;

/** A portlet's action: an event method, or the view of the request's mode. */
public abstract class VelocityPortletAction extends VelocityActionEvent {
  protected abstract void buildNormalContext(VelocityPortlet portlet, Context context,
      RunData rundata) throws Exception;

  protected void buildMaximizedContext(VelocityPortlet portlet, Context context, RunData rundata)
      throws Exception {
    buildNormalContext(portlet, context, rundata);
  }

  /** The template (templates/NAME.vm) that the portal renders after the action. */
  protected void setTemplate(RunData rundata, String template) {
    rundata.getTemplateInfo().setScreenTemplate(template);
  }

  public void doPerform(RunData rundata) throws Exception {
  }

  /** Builds the view of the request's mode (normal or maximized). */
  public void doPerform(RunData rundata, Context context) throws Exception {
    VelocityPortlet portlet = (VelocityPortlet) context.get("portlet");
    if ("maximized".equals(rundata.getParameters().getString("mode"))) {
      buildMaximizedContext(portlet, context, rundata);
    } else {
      buildNormalContext(portlet, context, rundata);
    }
  }
}
