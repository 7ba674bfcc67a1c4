/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.om.profile;

/** A user's page layout; it lives in memory for the whole run. */
public class Profile {
  private final PSMLDocument document;

  public Profile(PSMLDocument document) {
    this.document = document;
  }

  public PSMLDocument getDocument() {
    return document;
  }

  /** Nothing to write: the profile in memory is the one the next request reads. */
  public void store() throws ProfileException {
  }
}
