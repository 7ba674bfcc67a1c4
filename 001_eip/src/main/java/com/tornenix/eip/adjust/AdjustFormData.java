/*
 * Backs the form that creates, deletes and answers an adjust (EipTAdjust) and its per-user answer
 * items (EipTAdjustItem). initField builds the ALStringField instances, and setValidator and
 * validate then constrain and check only the title and note. loadFormData copies the stored title
 * and note into the form, and insertFormData saves them as a new record. updateFormData stores the
 * current user's answer as one EipTAdjustItem: the ten answer fields are joined into a single
 * string and saved with the comment. deleteFormData removes the items and then the adjust in one
 * commit; insert, update and delete each write an event log entry.
 */
package com.tornenix.eip.adjust;

import com.tornenix.commons.field.ALStringField;
import com.tornenix.eip.adjust.util.AdjustItemUtils;
import com.tornenix.eip.adjust.util.AdjustUtils;
import com.tornenix.eip.cayenne.om.portlet.EipTAdjust;
import com.tornenix.eip.cayenne.om.portlet.EipTAdjustItem;
import com.tornenix.eip.common.ALAbstractFormData;
import com.tornenix.eip.common.ALDBErrorException;
import com.tornenix.eip.common.ALPageNotFoundException;
import com.tornenix.eip.modules.actions.common.ALAction;
import com.tornenix.eip.orm.Database;
import com.tornenix.eip.services.eventlog.ALEventlogFactoryService;
import com.tornenix.eip.util.ALEipUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.jetspeed.services.logging.JetspeedLogFactoryService;
import org.apache.jetspeed.services.logging.JetspeedLogger;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 調整さん情報のフォームデータを管理するクラスです。
 * 
 */
public class AdjustFormData extends ALAbstractFormData {

  /** logger */
  private static final JetspeedLogger logger = JetspeedLogFactoryService
    .getLogger(AdjustFormData.class.getName());

  /**
   * Title field, trimmed on input; setValidator makes it required and limits it to 50 characters.
   */
  private ALStringField adjust_name;

  /**
   * Body text, kept untrimmed; AdjustSelectData.selectDetail treats each non-blank line of the
   * stored note as one candidate.
   */
  private ALStringField note;

  /** 各予定候補への回答 */
  private ALStringField yot1, yot2, yot3, yot4, yot5, yot6, yot7, yot8, yot9,
    yot10;

  /**
   * The current user's free-text comment, saved on their answer item by updateFormData; validate
   * does not check it.
   */
  private ALStringField comment;

  /**
   * 
   * @param action
   * @param rundata
   * @param context
   * @see com.tornenix.eip.common.ALAbstractFormData#init(ALAction, RunData,
   *      Context)
   */
  @Override
  public void init(ALAction action, RunData rundata, Context context)
      throws ALPageNotFoundException, ALDBErrorException {
    // Adds nothing to the base initialisation; the fields are built separately in initField.
    super.init(action, rundata, context);
  }

  /**
   * フィールドを初期化します。
   * 
   */
  public void initField() {
    // Every field used by setValidator, validate and the load, insert and update methods is
    // created here, so this must run before any of them or they dereference null.
    adjust_name = new ALStringField();
    adjust_name.setFieldName("タイトル");
    adjust_name.setTrim(true);
    note = new ALStringField();
    note.setFieldName("内容");
    // The note is not trimmed, so its whitespace is stored exactly as entered.
    note.setTrim(false);

    // One answer field per candidate slot, in candidate order; updateFormData joins them by
    // position, so yot1 answers the first candidate line of the note.
    yot1 = new ALStringField();
    yot2 = new ALStringField();
    yot3 = new ALStringField();
    yot4 = new ALStringField();
    yot5 = new ALStringField();
    yot6 = new ALStringField();
    yot7 = new ALStringField();
    yot8 = new ALStringField();
    yot9 = new ALStringField();
    yot10 = new ALStringField();
    
    yot1.setFieldName("yot1");
    yot2.setFieldName("yot2");
    yot3.setFieldName("yot3");
    yot4.setFieldName("yot4");
    yot5.setFieldName("yot5");
    yot6.setFieldName("yot6");
    yot7.setFieldName("yot7");
    yot8.setFieldName("yot8");
    yot9.setFieldName("yot9");
    yot10.setFieldName("yot10");
    
    yot1.setTrim(true);
    yot2.setTrim(true);
    yot3.setTrim(true);
    yot4.setTrim(true);
    yot5.setTrim(true);
    yot6.setTrim(true);
    yot7.setTrim(true);
    yot8.setTrim(true);
    yot9.setTrim(true);
    yot10.setTrim(true);
    
    comment = new ALStringField();
    comment.setTrim(true);
    comment.setFieldName("コメント");

  }

  /**
   * 各フィールドに対する制約条件を設定します。
   * 
   */
  protected void setValidator() {
    adjust_name.setNotNull(true);
    adjust_name.limitMaxLength(50);
    // The note has a length limit but is not required, so an adjust can be saved with an empty
    // body.
    note.limitMaxLength(10000);
  }

  /**
   * バリデーションを行います。
   * 
   * @param msgList
   *          メッセージリスト
   * @return true (バリデーションOK) / false (バリデーションNG)
   */
  protected boolean validate(List<String> msgList) {
    adjust_name.validate(msgList);
    note.validate(msgList);

    // The result counts every message in msgList, including any added before this call, so a
    // non-empty list passed in makes validation fail.
    return (msgList.size() == 0);
  }

  /**
   * DB データを読み込みます。
   * 
   * @param msgList
   *          メッセージリスト
   * @return true (成功) / false (失敗)
   */
  protected boolean loadFormData(RunData rundata, Context context,
      List<String> msgList) {
    try {
      // 調整さん情報を取得
      EipTAdjust adjust = AdjustUtils.getEipTAdjust(rundata, context);
      // No resolvable adjust for the request means there is nothing to edit, reported as failure
      // rather than an exception.
      if (adjust == null) {
        return false;
      }
      // Only the title and note are loaded; the answer fields and the comment stay at their
      // initial values.
      adjust_name.setValue(adjust.getAdjustName());
      note.setValue(adjust.getNote());
    } catch (Exception ex) {
      logger.error("Exception", ex);
      return false;
    }
    return true;
  }

  /**
   * 調整さんのデータを削除します。
   * 
   * @param msgList
   *          メッセージリスト
   * @return true (成功) / false (失敗)
   */
  protected boolean deleteFormData(RunData rundata, Context context,
      List<String> msgList) {
    try {
      // 調整さん情報を取得
      EipTAdjust adjust = AdjustUtils.getEipTAdjust(rundata, context);
      if (adjust == null) {
        return false;
      }
      // カスタマイズを保持していた場合，クリアする
      String saved_adjustid = ALEipUtils.getPortlet(rundata, context)
        .getPortletConfig().getInitParameter("p1a-adjusts");
      if (saved_adjustid != null
        && adjust.getAdjustId().toString().matches(saved_adjustid.trim())) {
        AdjustUtils.saveAdjustSelection(rundata, "");
      }
      // 調整ユーザーリストを取得
      List<EipTAdjustItem> itemList = AdjustItemUtils.getEipTAdjustItemList(
        rundata, context, adjust.getAdjustId());

      // Answer items are marked for deletion before their adjust, and the single commit below
      // writes both removals together.
      for (EipTAdjustItem eipTAdjustItem : itemList) {
        Database.delete(eipTAdjustItem);
      }
      Database.delete(adjust);
      Database.commit();
      // イベントログに保存
      ALEventlogFactoryService.getInstance().getEventlogHandler().log(
        adjust.getAdjustId(), 171,
        adjust.getAdjustName());
    } catch (Exception ex) {
      logger.error("Exception", ex);
      return false;
    }
    return true;
  }

  /**
   * 調整さんのデータを追加します。
   * 
   * @param msgList
   *          メッセージリスト
   * @return true (成功) / false (失敗)
   */
  protected boolean insertFormData(RunData rundata, Context context,
      List<String> msgList) {
    try {
      // Database.create registers the new record, so the commit below inserts it without any
      // separate save call.
      EipTAdjust adjust = Database
        .create(EipTAdjust.class);

      Date now = Calendar.getInstance().getTime();
      adjust.setAdjustName(adjust_name.getValue());
      // The creator is recorded as owner; AdjustSelectData lists only records whose ownerId is not
      // 0.
      adjust.setOwnerId(ALEipUtils.getUserId(rundata));
      adjust.setNote(note.getValue());
      adjust.setCreateDate(now);
      adjust.setUpdateDate(now);
      Database.commit();

      // The new id is stored under the new_flag temp key after the commit, when the record has
      // been written.
      ALEipUtils.setTemp(rundata, context, "new_flag", adjust
        .getAdjustId().toString());

      // イベントログに保存
      ALEventlogFactoryService.getInstance().getEventlogHandler().log(
        adjust.getAdjustId(), 171,
        adjust.getAdjustName());
    } catch (Exception ex) {
      logger.error("Exception", ex);
      return false;
    }
    return true;
  }

  /**
   * 調整さんのデータを更新します。
   * 
   * @param msgList
   *          メッセージリスト
   * @return true (成功) / false (失敗)
   */
  protected boolean updateFormData(RunData rundata, Context context,
      List<String> msgList) {
    try {
      // 調整さん情報を取得
      EipTAdjust adjust = AdjustUtils.getEipTAdjust(rundata, context);
      if (adjust == null) {
        return false;
      }
      
      // Answers are joined by position with no separator; for example yot1 = "○" and yot2 = "×"
      // with the rest empty give "○×". selectDetail reads character i as the answer to candidate
      // i, so positions only line up when each filled field holds exactly one character.
      String data = yot1.getValue() + yot2.getValue() + yot3.getValue() + yot4.getValue()+yot5.getValue()+yot6.getValue()+yot7.getValue()+yot8.getValue()+yot9.getValue()+yot10.getValue();
      
      int userId = ALEipUtils.getUserId(rundata);
      String name = ALEipUtils.getUserFullName(userId);
      Date now = Calendar.getInstance().getTime();
      
      // Looks up an existing answer item for this adjust; when none is returned, a new item owned
      // by the current user is created.
      EipTAdjustItem adjustUser = AdjustItemUtils.getEipTAdjustUser(rundata, context,
          adjust.getAdjustId());
      // ユーザの回答がまだない場合は新規作成
      if (adjustUser == null) {

        // Created through Database.create, so it is inserted by the commit below together with the
        // parent's new update date.
        EipTAdjustItem adjustItem = Database.create(EipTAdjustItem.class);
        adjustItem.setAdjustId(adjust.getAdjustId());
        adjustItem.setOwnerId(userId);
        adjustItem.setAdjustComment(comment.getValue());
        adjustItem.setAdjustName(name);
        adjustItem.setAdjustData(data);
        adjustItem.setUpdateDate(now);
      }else {
        // An existing answer is overwritten in place, so saving again replaces the previous answer
        // string, name and comment rather than adding a second item.
        adjustUser.setAdjustId(adjust.getAdjustId());
        adjustUser.setOwnerId(userId);
        adjustUser.setAdjustComment(comment.getValue());
        adjustUser.setAdjustName(name);
        adjustUser.setAdjustData(data);
        adjustUser.setUpdateDate(now);
      }
      // Touching the parent's update date makes an answer change show as an update of the adjust
      // itself.
      adjust.setUpdateDate(now);
      Database.commit();

      ALEipUtils.setTemp(rundata, context, "new_flag", adjust
        .getAdjustId().toString());

      // イベントログに保存
      ALEventlogFactoryService.getInstance().getEventlogHandler().log(
        adjust.getAdjustId(), 171,
        adjust.getAdjustName());
    } catch (Exception ex) {
      logger.error("Exception", ex);
      return false;
    }
    return true;
  }

  /**
   * 内容を取得します。
   * 
   * @return
   */
  public ALStringField getNote() {
    // Returns the live field, so a caller that changes its value changes what insertFormData
    // saves.
    return note;
  }

  /**
   * タイトルを取得します。
   * 
   * @return
   */
  public ALStringField getAdjustName() {
    return adjust_name;
  }

}
