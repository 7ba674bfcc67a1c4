/*
 * Renders a portlet setting as an HTML select element. getContent stores the style parameters and
 * lets the subclass fill items, values, layout, size and multiple in init. It then writes one
 * option per item and marks the item equal to the current value as selected.
 */
package com.tornenix.eip.modules.parameters;

import com.tornenix.commons.field.ALStringField;

import java.util.Map;

import org.apache.jetspeed.modules.parameters.ParameterPresentationStyle;
import org.apache.turbine.util.RunData;

/**
 * ポートレット設定のリストボックスです。 <br>
 * サブクラスは init で選択肢（items が値、values が表示）を設定します。
 */
public abstract class ListBox extends ParameterPresentationStyle {

  /** $combo はドロップダウン、それ以外は size 行のリスト */
  protected String layout;

  protected String[] items;

  protected String[] values;

  protected String size;

  protected Boolean multiple;

  @SuppressWarnings("rawtypes")
  private Map parms;

  protected abstract void init(RunData data);

  /**
   * スタイルのパラメータを取得します。
   */
  protected Object getParm(String name, Object defaultValue) {
    // Reads the map from the latest getContent call; before any such call it always returns the
    // default.
    Object value = (parms == null) ? null : parms.get(name);
    return (value == null) ? defaultValue : value;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public String getContent(RunData data, String name, String value, Map parms) {
    this.parms = parms;
    init(data);
    if (items == null) {
      return "";
    }
    ALStringField field = new ALStringField();
    field.setValue(name);
    // The name and each option value go through ALStringField, which trims them and escapes HTML
    // characters before they are written into attributes.
    StringBuilder html = new StringBuilder("<select name=\"").append(field).append('"');
    if (!"$combo".equals(layout)) {
      html.append(" size=\"").append(size).append('"');
    }
    if (Boolean.TRUE.equals(multiple)) {
      html.append(" multiple");
    }
    html.append(">\n");
    // values must have at least as many entries as items, because each option's label is
    // values[i].
    for (int i = 0; i < items.length; i++) {
      field.setValue(items[i]);
      html.append("<option value=\"").append(field).append('"');
      if (items[i].equals(value)) {
        html.append(" selected");
      }
      html.append('>').append(values[i]).append("</option>\n");
    }
    return html.append("</select>").toString();
  }
}
