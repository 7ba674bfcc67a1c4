/*
 * Runs the insert, update and delete flows for a form, each ending with messages and data handed
 * to the ALAction. Insert and update initialise fields, copy same-named request parameters into
 * the subclass's ALStringField fields, validate, and only then call the persistence hook. An
 * exception from init or from reflection ends a flow with false. initField must create the
 * subclass's ALStringField fields, because prepare reads them back by reflection.
 */
package com.tornenix.eip.common;

import com.tornenix.commons.field.ALStringField;
import com.tornenix.eip.modules.actions.common.ALAction;
import com.tornenix.eip.util.ALEipUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * フォームの入力を検証し、登録・更新・削除する基底クラスです。
 */
public abstract class ALAbstractFormData {

  /**
   * 初期化します。リクエストの entityid はセッションに保存します。
   */
  public void init(ALAction action, RunData rundata, Context context)
      throws ALPageNotFoundException, ALDBErrorException {
    String entityid = rundata.getParameters().getString("entityid");
    if (entityid != null) {
      ALEipUtils.setTemp(rundata, context, "entityid", entityid);
    }
  }

  public boolean doInsert(ALAction action, RunData rundata, Context context) {
    List<String> msgList = new ArrayList<String>();
    // This is a short-circuit: insertFormData runs only when preparation and validation succeeded,
    // so a rejected form never reaches the database.
    boolean res = prepare(action, rundata, context, msgList, false)
      && insertFormData(rundata, context, msgList);
    return finish(res, action, rundata, context, msgList);
  }

  /**
   * 保存されたデータを読んでからリクエストの値を重ねて更新します。
   */
  public boolean doUpdate(ALAction action, RunData rundata, Context context) {
    List<String> msgList = new ArrayList<String>();
    // Stored values are loaded inside prepare before the request is copied, so fields missing from
    // the request keep their stored values.
    boolean res = prepare(action, rundata, context, msgList, true)
      && updateFormData(rundata, context, msgList);
    return finish(res, action, rundata, context, msgList);
  }

  public boolean doDelete(ALAction action, RunData rundata, Context context) {
    List<String> msgList = new ArrayList<String>();
    boolean res;
    try {
      init(action, rundata, context);
      initField();
      // Delete skips setValidator and validate; only init and initField run before deleteFormData.
      res = deleteFormData(rundata, context, msgList);
    } catch (ALPageNotFoundException | ALDBErrorException ex) {
      // No message is added here, so the caller sees only false and whatever deleteFormData had
      // already added.
      res = false;
    }
    return finish(res, action, rundata, context, msgList);
  }

  /**
   * init、initField、setValidator の後、各 ALStringField を同じ名前のリクエストパラメータで埋めて
   * validate します。
   */
  private boolean prepare(ALAction action, RunData rundata, Context context,
      List<String> msgList, boolean load) {
    try {
      init(action, rundata, context);
      initField();
      setValidator();
      if (load && !loadFormData(rundata, context, msgList)) {
        return false;
      }
      // getDeclaredFields covers only fields declared by the concrete subclass, not inherited
      // ones, and the check keeps only fields whose declared type is exactly ALStringField.
      for (Field field : getClass().getDeclaredFields()) {
        if (field.getType() != ALStringField.class) {
          continue;
        }
        String value = rundata.getParameters().getString(field.getName());
        // An absent parameter leaves the field's current value, such as one set by loadFormData;
        // an empty parameter overwrites it with an empty string.
        if (value != null) {
          // Allows reading the subclass's private fields.
          field.setAccessible(true);
          ((ALStringField) field.get(this)).setValue(value);
        }
      }
    } catch (ALPageNotFoundException | ALDBErrorException
        | IllegalAccessException ex) {
      return false;
    }
    // Validation runs even when no parameter matched, so required fields still report missing
    // input.
    return validate(msgList);
  }

  private boolean finish(boolean res, ALAction action, RunData rundata,
      Context context, List<String> msgList) {
    action.addErrorMessages(msgList);
    action.putData(rundata, context);
    return res;
  }

  protected abstract void initField();

  protected abstract void setValidator();

  protected abstract boolean validate(List<String> msgList);

  protected abstract boolean loadFormData(RunData rundata, Context context,
      List<String> msgList);

  protected abstract boolean insertFormData(RunData rundata, Context context,
      List<String> msgList);

  protected abstract boolean updateFormData(RunData rundata, Context context,
      List<String> msgList);

  protected abstract boolean deleteFormData(RunData rundata, Context context,
      List<String> msgList);
}
