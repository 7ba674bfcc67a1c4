/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.services.rundata;

import org.apache.jetspeed.om.profile.Profile;
import org.apache.turbine.util.RunData;

public interface JetspeedRunData extends RunData {
  Profile getProfile();
}
