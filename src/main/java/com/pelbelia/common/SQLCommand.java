/*
 * Builds SELECT, INSERT, DELETE and UPDATE statement strings by joining the given table, column,
 * clause and value text. A builder returns null when its table argument is null, and INSERT and
 * UPDATE also return null for null arrays. Optional WHERE and ORDER BY parts are added only when
 * non-null. DistrictDB puts ? placeholders in the where text and passes the values separately to
 * rawQuery.
 */
package com.pelbelia.common;

/**
 * 无防注入，外部使用前请确认参数合法性
 * */
public class SQLCommand {

    /**
     * A null field selects *. For example, select("district","id,name","parentid = 0",null) gives
     * "SELECT id,name FROM district WHERE parentid = 0".
     */
    public static String select(String table, String field, String where, String order){
      if (table == null){
          return null;
      }
      StringBuilder sql = new StringBuilder();
      sql.append("SELECT ");
      if (field == null){
          sql.append("*");
      } else {
          sql.append(field);
      }
      sql.append(" FROM ");
      sql.append(table);
      if (where != null){
          sql.append(" WHERE ");
          sql.append(where);
      }
      if (order != null){
          sql.append(" ORDER BY ");
          sql.append(order);
      }
      return sql.toString();
    }

    /**
     * Each value is wrapped in single quotes as given, and the two array lengths are not compared.
     * For example, insert("t",{"a","b"},{"1","2"}) gives "INSERT INTO t (a,b) VALUES ('1','2')".
     */
    public static String insert(String table, String[] field, String[] values){
        if (table == null || field == null || values == null) {
            return null;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ");
        sql.append(table);
        sql.append(" (");
        // Counting from 1 means only the last element matches lenth and gets ")" instead of ",".
        int index = 1;
        int lenth = field.length;
        for (String column : field) {
            sql.append(column);
            if (index != lenth) {
                sql.append(",");
            } else {
                sql.append(")");
            }
            index++;
        }
        sql.append(" VALUES (");
        index = 1;
        lenth = values.length;
        for(String value : values){
            sql.append("'");
            sql.append(value);
            sql.append("'");
            if (index != lenth) {
                sql.append(",");
            } else {
                sql.append(")");
            }
            index++;
        }
        return sql.toString();
    }

    /**
     * With a null where, the statement has no WHERE clause and so covers every row.
     */
    public static String delete(String table, String where){
        if (table == null){
            return null;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ");
        sql.append(table);
        if (where != null){
            sql.append(" WHERE ");
            sql.append(where);
        }
        return sql.toString();
    }

    public static String upDate(String table, String[] field, String[] values, String where){
        // && binds before ||, so differing lengths return null only when where is also null.
        if (table == null || field == null || values == null || where == null && field.length != values.length){
            return null;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ");
        sql.append(table);
        sql.append(" SET ");
        // Only pairs up to the shorter array are written. upDate("t",{"a","b"},{"1","2"},"id=3")
        // gives "UPDATE t SET a='1',b='2'  WHERE id=3", with two spaces because the last pair adds
        // its own space.
        int lenth = Math.min(field.length, values.length);
        for (int i = 0; i < lenth; i++){
            sql.append(field[i]);
            sql.append("='");
            sql.append(values[i]);
            sql.append("'");
            if (i != lenth - 1){
                sql.append(",");
            }else {
                sql.append(" ");
            }
        }
        sql.append(" WHERE ");
        sql.append(where);
        return sql.toString();
    }
}
