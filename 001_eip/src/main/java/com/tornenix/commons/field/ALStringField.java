/*
 * Holds a text value that is never null and is optionally trimmed when set. validate checks it
 * against a required flag and a length cap, and toString renders it HTML-escaped.
 */
package com.tornenix.commons.field;

import java.util.List;

/**
 * 文字列の入力フィールドです。値がないときは空文字列です。
 */
public class ALStringField {

  private String fieldName = "";

  private String value = "";

  private boolean trim = true;

  private boolean notNull = false;

  /**
   * Zero, the default, or any negative value turns off the length check in validate.
   */
  private int maxLength = 0;

  public void setFieldName(String fieldName) {
    this.fieldName = fieldName;
  }

  /** true のとき、設定される値の前後の空白を除きます。 */
  public void setTrim(boolean trim) {
    this.trim = trim;
  }

  public void setNotNull(boolean notNull) {
    this.notNull = notNull;
  }

  public void limitMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  public void setValue(String value) {
    if (value == null) {
      this.value = "";
    } else {
      this.value = trim ? value.trim() : value;
    }
  }

  public String getValue() {
    return value;
  }

  /**
   * 制約を確かめ、満たさないときはメッセージを追加します。
   * 
   * @param msgList
   * @return true (OK) / false (NG)
   */
  public boolean validate(List<String> msgList) {
    // The required check runs first, so an empty required value reports only the "please enter"
    // message; with trimming on, input of spaces alone counts as empty.
    if (notNull && value.isEmpty()) {
      msgList.add("『 " + fieldName + " 』を入力してください。");
      return false;
    }
    if (maxLength > 0 && value.length() > maxLength) {
      msgList.add("『 " + fieldName + " 』は " + maxLength + " 文字以下で入力してください。");
      return false;
    }
    return true;
  }

  /**
   * HTML に書ける形（&amp; &lt; &gt; &quot; &#39; を置き換えたもの）の値です。
   */
  @Override
  public String toString() {
    // The ampersand is replaced first so that the entities added by the later replacements are not
    // escaped again; for example a<b becomes a&lt;b, not a&amp;lt;b.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
      .replace("\"", "&quot;").replace("'", "&#39;");
  }
}
