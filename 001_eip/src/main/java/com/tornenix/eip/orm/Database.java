/*
 * Static entry point to one shared Cayenne ObjectContext, created lazily from cayenne-project.xml.
 * Before the context is created, the schema script runs if the EIP_T_ADJUST table is missing.
 * Queries, new objects, deletions, commits and rollbacks all go through this single context, so
 * uncommitted changes made by any caller are shared until a commit or rollback.
 */
package com.tornenix.eip.orm;

import com.tornenix.eip.orm.query.SelectQuery;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Scanner;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.Persistent;
import org.apache.cayenne.configuration.server.ServerRuntime;

/**
 * データベース（Cayenne のコンテキスト一つ）への入口です。 <br>
 * 初回の利用時にテーブルがなければ schema.sql で作成します。
 */
public class Database {

  private static ObjectContext context;

  /**
   * synchronized so that concurrent first calls build only one runtime and one context.
   */
  private static synchronized ObjectContext getContext() {
    if (context == null) {
      ServerRuntime runtime =
        ServerRuntime.builder().addConfig("cayenne-project.xml").build();
      createSchema(runtime);
      context = runtime.newContext();
    }
    return context;
  }

  private static void createSchema(ServerRuntime runtime) {
    try (Connection conn = runtime.getDataSource().getConnection();
        ResultSet tables =
          conn.getMetaData().getTables(null, null, "EIP_T_ADJUST", null)) {
      // The presence of EIP_T_ADJUST alone decides whether the whole script runs.
      if (tables.next()) {
        return;
      }
      try (InputStream in = Database.class.getResourceAsStream("/schema.sql");
          Scanner sql =
            new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter(";");
          Statement stmt = conn.createStatement()) {
        while (sql.hasNext()) {
          String s = sql.next().trim();
          // The script is split at semicolons, and blank pieces, such as the text after the last
          // semicolon, are skipped.
          if (!s.isEmpty()) {
            stmt.execute(s);
          }
        }
      }
    } catch (Exception ex) {
      // Any failure, including a missing script, becomes an unchecked exception, so getContext
      // throws and context stays null.
      throw new IllegalStateException("schema.sql", ex);
    }
  }

  public static <M> SelectQuery<M> query(Class<M> modelClass) {
    return new SelectQuery<M>(getContext(), modelClass);
  }

  public static <M> M create(Class<M> modelClass) {
    return getContext().newObject(modelClass);
  }

  public static void delete(Persistent model) {
    getContext().deleteObjects(model);
  }

  public static void commit() {
    getContext().commitChanges();
  }

  public static void rollback() {
    getContext().rollbackChanges();
  }
}
