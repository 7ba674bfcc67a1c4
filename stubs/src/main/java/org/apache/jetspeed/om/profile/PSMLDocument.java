/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.om.profile;

public class PSMLDocument {
  private final Portlets portlets;

  public PSMLDocument(Portlets portlets) {
    this.portlets = portlets;
  }

  public Portlets getPortlets() {
    return portlets;
  }
}
