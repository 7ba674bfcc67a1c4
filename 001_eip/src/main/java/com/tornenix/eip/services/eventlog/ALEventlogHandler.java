/*
 * Writes each event as one info line on a logger named after this class, giving the type, entity
 * ID and name as key=value pairs.
 */
package com.tornenix.eip.services.eventlog;

import org.apache.jetspeed.services.logging.JetspeedLogFactoryService;
import org.apache.jetspeed.services.logging.JetspeedLogger;

/**
 * イベントをログに一行ずつ書きます。
 */
public class ALEventlogHandler {

  private static final JetspeedLogger logger = JetspeedLogFactoryService
    .getLogger(ALEventlogHandler.class.getName());

  /**
   * @param entityId
   *          対象のID
   * @param type
   *          イベントの種類
   * @param name
   *          対象の名前
   */
  public void log(int entityId, int type, String name) {
    logger.info("eventlog type=" + type + " entityId=" + entityId + " name=" + name);
  }
}
