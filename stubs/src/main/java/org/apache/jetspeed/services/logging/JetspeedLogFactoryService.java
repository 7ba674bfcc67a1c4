/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.services.logging;

public class JetspeedLogFactoryService {
  static {
    // one line a record: level, logger, message
    if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
      System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s %3$s: %5$s%6$s%n");
    }
  }

  public static JetspeedLogger getLogger(String name) {
    return new JetspeedLogger(java.util.logging.Logger.getLogger(name));
  }
}
