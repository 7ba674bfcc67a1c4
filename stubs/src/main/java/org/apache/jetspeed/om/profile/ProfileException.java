/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.om.profile;

public class ProfileException extends Exception {
  private static final long serialVersionUID = 1L;
}
