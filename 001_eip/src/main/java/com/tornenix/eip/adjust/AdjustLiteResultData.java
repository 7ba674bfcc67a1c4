/*
 * Carries one adjust's numeric ID, its title and two string lists for a view. initField must run
 * before setAdjustName or the getters, because the title field and both lists are created there
 * and are null until then.
 */
package com.tornenix.eip.adjust;

import com.tornenix.commons.field.ALStringField;
import com.tornenix.eip.common.ALData;

import java.util.ArrayList;
import java.util.List;

/**
 * 調整さんの ID とタイトルを管理するオブジェクトモデルです。 <BR>
 * 
 */
public class AdjustLiteResultData implements ALData {

  /** adjust_id */
  private int adjust_id;

  /** adjust_name */
  private ALStringField adjust_name;

  /** 候補の一覧 */
  private List<String> itemList;

  /** 回答者の一覧 */
  private List<String> nameList;

  public void initField() {
    adjust_name = new ALStringField();
    itemList = new ArrayList<String>();
    nameList = new ArrayList<String>();
  }

  public int getAdjustId() {
    return adjust_id;
  }

  public void setAdjustId(int adjustId) {
    adjust_id = adjustId;
  }

  public ALStringField getAdjustName() {
    return adjust_name;
  }

  /**
   * The value goes through ALStringField, so null becomes an empty string and surrounding
   * whitespace is trimmed.
   */
  public void setAdjustName(String string) {
    adjust_name.setValue(string);
  }

  public List<String> getItemList() {
    return itemList;
  }

  public List<String> getNameList() {
    return nameList;
  }
}
