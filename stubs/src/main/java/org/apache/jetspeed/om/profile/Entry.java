/* Stand-in for the Jetspeed 1 portal: only what 001_eip and the command-line portal call. */
package org.apache.jetspeed.om.profile;

import java.util.ArrayList;
import java.util.List;

/** A portlet on a user's page, with the parameters that the user changed. */
public class Entry {
  private final String id;

  private final List<Parameter> parameters = new ArrayList<Parameter>();

  public Entry(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public Parameter[] getParameter() {
    return parameters.toArray(new Parameter[parameters.size()]);
  }

  public void setParameter(int index, Parameter parameter) {
    parameters.set(index, parameter);
  }

  public void addParameter(Parameter parameter) {
    parameters.add(parameter);
  }
}
