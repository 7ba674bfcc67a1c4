/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.portal.portlets;

import org.apache.jetspeed.portal.Portlet;
import org.apache.jetspeed.portal.PortletConfig;

public class VelocityPortlet implements Portlet {
  private final String id;

  private final PortletConfig config;

  public VelocityPortlet(String id, PortletConfig config) {
    this.id = id;
    this.config = config;
  }

  public String getID() {
    return id;
  }

  public PortletConfig getPortletConfig() {
    return config;
  }
}
