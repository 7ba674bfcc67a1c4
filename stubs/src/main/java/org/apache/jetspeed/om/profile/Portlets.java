/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.om.profile;

/** A set of portlets on a page: nested sets and portlet entries. */
public class Portlets {
  private final Portlets[] portlets;

  private final Entry[] entries;

  public Portlets(Portlets[] portlets, Entry[] entries) {
    this.portlets = portlets;
    this.entries = entries;
  }

  public Portlets[] getPortletsArray() {
    return portlets;
  }

  public Entry[] getEntriesArray() {
    return entries;
  }
}
