/*
 * Cayenne data object for one user's answer to an adjust. It refers to the adjust by adjustId and
 * to the answering user by ownerId, and also holds the answerer's display name, the joined
 * answers, a comment and an update date.
 */
package com.tornenix.eip.cayenne.om.portlet;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

/**
 * 調整さんへの一ユーザーの回答（EIP_T_ADJUST_ITEM）です。
 */
public class EipTAdjustItem extends CayenneDataObject {

  private static final long serialVersionUID = 1L;

  public Integer getAdjustId() {
    return (Integer) readProperty("adjustId");
  }

  public void setAdjustId(Integer adjustId) {
    writeProperty("adjustId", adjustId);
  }

  public Integer getOwnerId() {
    return (Integer) readProperty("ownerId");
  }

  public void setOwnerId(Integer ownerId) {
    writeProperty("ownerId", ownerId);
  }

  /** 回答したユーザーの名前 */
  public String getAdjustName() {
    return (String) readProperty("adjustName");
  }

  public void setAdjustName(String adjustName) {
    writeProperty("adjustName", adjustName);
  }

  /** 各候補への回答をつなげたもの */
  public String getAdjustData() {
    // The tests read this value as one character per candidate, in candidate order: "ox" answers
    // the first candidate with o and the second with x.
    return (String) readProperty("adjustData");
  }

  public void setAdjustData(String adjustData) {
    writeProperty("adjustData", adjustData);
  }

  public String getAdjustComment() {
    return (String) readProperty("adjustComment");
  }

  public void setAdjustComment(String adjustComment) {
    writeProperty("adjustComment", adjustComment);
  }

  public Date getUpdateDate() {
    return (Date) readProperty("updateDate");
  }

  public void setUpdateDate(Date updateDate) {
    writeProperty("updateDate", updateDate);
  }
}
