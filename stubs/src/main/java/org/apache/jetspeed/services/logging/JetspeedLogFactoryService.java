/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.services.logging;

public class JetspeedLogFactoryService {
  public static JetspeedLogger getLogger(String name) {
    return new JetspeedLogger(java.util.logging.Logger.getLogger(name));
  }
}
