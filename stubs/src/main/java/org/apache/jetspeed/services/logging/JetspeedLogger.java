/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.services.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Writes through java.util.logging (standard error). */
public class JetspeedLogger {
  private final Logger logger;

  JetspeedLogger(Logger logger) {
    this.logger = logger;
  }

  public void debug(String message) {
    logger.fine(message);
  }

  public void debug(String message, Throwable t) {
    logger.log(Level.FINE, message, t);
  }

  public void info(String message) {
    logger.info(message);
  }

  public void error(String message) {
    logger.severe(message);
  }

  public void error(String message, Throwable t) {
    logger.log(Level.SEVERE, message, t);
  }
}
