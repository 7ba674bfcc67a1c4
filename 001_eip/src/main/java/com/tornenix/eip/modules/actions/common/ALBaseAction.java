/*
 * Portlet action that buffers one detail result, one result list and accumulated error messages
 * from the data classes. putData copies them into the Velocity context and then resets all three
 * buffers.
 */
package com.tornenix.eip.modules.actions.common;

import com.tornenix.eip.util.ALEipUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.jetspeed.modules.actions.portlets.VelocityPortletAction;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * ポートレットのアクションの基底クラスです。 <br>
 * データクラスから受け取った結果を Velocity のコンテキストに入れます。
 */
public abstract class ALBaseAction extends VelocityPortletAction implements
    ALAction {

  private Object resultData;

  private List<Object> resultDataList;

  /**
   * Messages accumulate across addErrorMessages calls until putData replaces the list.
   */
  private List<String> errmsgList = new ArrayList<String>();

  public void setResultData(Object obj) {
    resultData = obj;
  }

  public void setResultDataList(List<Object> objList) {
    resultDataList = objList;
  }

  public void addErrorMessages(List<String> msgs) {
    errmsgList.addAll(msgs);
  }

  /**
   * result（詳細）、results（一覧）、errmsgs（エラーメッセージ）と utils をコンテキストに入れ、
   * 次のリクエストのために空にします。
   */
  public void putData(RunData rundata, Context context) {
    context.put("utils", new ALEipUtils());
    if (resultData != null) {
      context.put("result", resultData);
    }
    if (resultDataList != null) {
      context.put("results", resultDataList);
    }
    if (!errmsgList.isEmpty()) {
      context.put("errmsgs", errmsgList);
    }
    resultData = null;
    resultDataList = null;
    // A new list is created instead of calling clear(), because the context still holds the old
    // list as errmsgs for the current render.
    errmsgList = new ArrayList<String>();
  }
}
