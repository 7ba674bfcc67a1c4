/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.modules.parameters;

import java.util.Map;

import org.apache.turbine.util.RunData;

/** How the portal's customizer shows a portlet parameter: the HTML of its input. */
public abstract class ParameterPresentationStyle {
  @SuppressWarnings("rawtypes")
  public abstract String getContent(RunData data, String name, String value, Map parms);
}
