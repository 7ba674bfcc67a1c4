/*
 * Collects every value of the repeated check request parameter and hands them to the subclass's
 * action. It then passes any messages and the data to the ALAction for rendering and returns the
 * subclass's result.
 */
package com.tornenix.eip.common;

import com.tornenix.eip.modules.actions.common.ALAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 一覧でチェックされたもの（リクエストパラメータ check）をまとめて処理する基底クラスです。
 */
public abstract class ALAbstractCheckList {

  public boolean doMultiAction(ALAction action, RunData rundata, Context context) {
    List<String> values = new ArrayList<String>();
    String[] checked = rundata.getParameters().getStrings("check");
    // When no box is checked the parameter can be absent and getStrings returns null; action then
    // gets an empty list, never null.
    if (checked != null) {
      values.addAll(Arrays.asList(checked));
    }
    List<String> msgList = new ArrayList<String>();
    boolean res = action(rundata, context, values, msgList);
    action.addErrorMessages(msgList);
    action.putData(rundata, context);
    return res;
  }

  protected abstract boolean action(RunData rundata, Context context,
      List<String> values, List<String> msgList);
}
