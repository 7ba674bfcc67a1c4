/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.portal;

public interface Portlet {
  /** The id of the portlet's entry in the user's profile. */
  String getID();

  PortletConfig getPortletConfig();
}
