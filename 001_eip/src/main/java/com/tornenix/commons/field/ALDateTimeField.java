/*
 * Holds one optional Date and renders it with a SimpleDateFormat pattern fixed at construction; an
 * unset or null value renders as an empty string.
 */
package com.tornenix.commons.field;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日時のフィールドです。表示は指定した書式によります。
 */
public class ALDateTimeField {

  private final String format;

  private Date value;

  public ALDateTimeField(String format) {
    this.format = format;
  }

  public void setValue(Date value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return value == null ? "" : new SimpleDateFormat(format).format(value);
  }
}
