/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.om.security;

import org.apache.turbine.om.security.TurbineUser;

/** A portal user: Turbine's user, whose temp storage is the user's session. */
public class BaseJetspeedUser extends TurbineUser implements JetspeedUser {
  private final String userId;

  public BaseJetspeedUser(String userId) {
    this.userId = userId;
  }

  public String getUserId() {
    return userId;
  }
}
