/*
 * Eagerly created singleton that hands out one shared ALEventlogHandler, so every caller logs
 * through the same instance.
 */
package com.tornenix.eip.services.eventlog;

/**
 * イベントログのハンドラを提供します。
 */
public class ALEventlogFactoryService {

  private static final ALEventlogFactoryService instance =
    new ALEventlogFactoryService();

  private final ALEventlogHandler handler = new ALEventlogHandler();

  public static ALEventlogFactoryService getInstance() {
    return instance;
  }

  public ALEventlogHandler getEventlogHandler() {
    return handler;
  }
}
