/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.om.security;

import org.apache.turbine.om.security.User;

public interface JetspeedUser extends User {
  String getUserId();
}
