/*
 * Read-only Cayenne data object for a user row, exposing only the first and last name properties
 * used to build display names.
 */
package com.tornenix.eip.cayenne.om.security;

import org.apache.cayenne.CayenneDataObject;

/**
 * ユーザー（TURBINE_USER）です。
 */
public class TurbineUser extends CayenneDataObject {

  private static final long serialVersionUID = 1L;

  public String getFirstName() {
    return (String) readProperty("firstName");
  }

  public String getLastName() {
    return (String) readProperty("lastName");
  }
}
