/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.om.profile;

public interface Parameter {
  String getName();

  String getValue();

  void setValue(String value);
}
