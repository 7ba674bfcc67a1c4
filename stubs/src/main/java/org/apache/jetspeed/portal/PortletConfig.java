/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.portal;

import java.util.Map;

import org.apache.jetspeed.om.profile.Entry;
import org.apache.jetspeed.om.profile.Parameter;

public class PortletConfig {
  private final Entry entry;

  private final Map<String, String> registry;

  public PortletConfig(Entry entry, Map<String, String> registry) {
    this.entry = entry;
    this.registry = registry;
  }

  /** The profile entry's value when the entry has the parameter, else the registry's. */
  public String getInitParameter(String name) {
    for (Parameter p : entry.getParameter()) {
      if (p.getName().equals(name)) {
        return p.getValue();
      }
    }
    return registry.get(name);
  }
}
