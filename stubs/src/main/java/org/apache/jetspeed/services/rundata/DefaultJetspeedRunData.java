/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.services.rundata;

import org.apache.jetspeed.om.profile.Profile;
import org.apache.turbine.services.rundata.DefaultTurbineRunData;

public class DefaultJetspeedRunData extends DefaultTurbineRunData implements JetspeedRunData {
  private final Profile profile;

  public DefaultJetspeedRunData(Profile profile) {
    this.profile = profile;
  }

  public Profile getProfile() {
    return profile;
  }
}
