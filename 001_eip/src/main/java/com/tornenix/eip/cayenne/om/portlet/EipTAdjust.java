/*
 * Cayenne data object for one adjust row, reading and writing its title, note, owner ID and
 * creation and update dates as named properties of the mapped entity.
 */
package com.tornenix.eip.cayenne.om.portlet;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

/**
 * 調整さん（EIP_T_ADJUST）です。
 */
public class EipTAdjust extends CayenneDataObject {

  private static final long serialVersionUID = 1L;

  /** コミット前は null です。 */
  public Integer getAdjustId() {
    // The key is not a mapped property; it is taken from the ObjectId snapshot, which holds the
    // ADJUST_ID column once the row has been committed.
    return (Integer) getObjectId().getIdSnapshot().get("ADJUST_ID");
  }

  public String getAdjustName() {
    return (String) readProperty("adjustName");
  }

  public void setAdjustName(String adjustName) {
    writeProperty("adjustName", adjustName);
  }

  public String getNote() {
    return (String) readProperty("note");
  }

  public void setNote(String note) {
    writeProperty("note", note);
  }

  public Integer getOwnerId() {
    return (Integer) readProperty("ownerId");
  }

  public void setOwnerId(Integer ownerId) {
    writeProperty("ownerId", ownerId);
  }

  public Date getCreateDate() {
    return (Date) readProperty("createDate");
  }

  public void setCreateDate(Date createDate) {
    writeProperty("createDate", createDate);
  }

  public Date getUpdateDate() {
    return (Date) readProperty("updateDate");
  }

  public void setUpdateDate(Date updateDate) {
    writeProperty("updateDate", updateDate);
  }
}
