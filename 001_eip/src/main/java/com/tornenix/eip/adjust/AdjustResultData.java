/*
 * Carries one adjust for the list and detail views, adding the note and the create and update
 * dates to the fields inherited from AdjustLiteResultData. AdjustSelectData fills it through the
 * setters and templates read it through the getters.
 */
package com.tornenix.eip.adjust;

import com.tornenix.commons.field.ALDateTimeField;
import com.tornenix.commons.field.ALStringField;
import com.tornenix.eip.util.ALEipUtils;

import java.util.Date;

/**
 * 調整さんの結果データを管理するオブジェクトモデルです。 <BR>
 * 
 */
public class AdjustResultData extends AdjustLiteResultData {

  /** note */
  private ALStringField note;

  /** create_date */
  private Date create_date;

  /** update_date */
  private Date update_date;


  @Override
  public void initField() {
    super.initField();
    note = new ALStringField();
    note.setTrim(false);
    // Both dates default to the time initField runs, and the setters ignore null, so a record with
    // missing dates shows this default instead of failing.
    create_date = new Date();
    update_date = new Date();
  }



  /**
   * ノートを取得します。
   * 
   * @return
   */
  public ALStringField getNote() {
    return note;
  }

  /**
   * @return
   */
  public String getNoteStr() {
    // The note is passed through ALEipUtils.getMessageList for display, while getNote returns the
    // raw field.
    return ALEipUtils.getMessageList(note.getValue());
  }

  /**
   * ノートを設定します。
   * 
   * @param string
   */
  public void setNote(String string) {
    note.setValue(string);
  }

  /**
   * @return create_date
   */
  public ALDateTimeField getCreateDate() {
    // The create date is formatted as year, month and day only, while the update date uses the
    // shared time formatting from ALEipUtils.
    ALDateTimeField date = new ALDateTimeField("yyyy年M月d日");
    date.setValue(create_date);
    return date;
  }

  /**
   * @return update_date
   */
  public ALDateTimeField getUpdateDate() {
    return ALEipUtils.getFormattedTime(update_date);
  }

  /**
   * create_date を設定します。
   * 
   * @param date
   */
  public void setCreateDate(Date date) {
    if (date == null) {
      return;
    }
    create_date = date;
  }

  /**
   * update_date を設定します。
   * 
   * @param date
   */
  public void setUpdateDate(Date date) {
    if (date == null) {
      return;
    }
    update_date = date;
  }
}
