/*
 * Lazily created singleton around one SQLite database, opened through SQLiteOpenHelper with the
 * application context from ContextHolder. Every operation goes through getDBHelper, which on first
 * use opens smtt_webviewPrivate.db unless openConnection was called with another name, and then
 * caches a writable handle. The open helper creates no tables, so callers build their schema with
 * execSQL and check it with exist or existTable. Table names and conditions given as plain strings
 * are concatenated into SQL text, while the whereArgs and selectionArgs variants bind their
 * values.
 */
package com.tencent.smtt.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.smtt.webkit.ContextHolder;

public class MTTDBHelper {
    /**
     * Returned by the three-argument clearTable when the delete throws.
     */
    public static final int DB_INSERT_ERROR = -1;
    public static final int DB_NO_SPACE = -2;
    /**
     * Schema version numbers; VER_CURRENT is handed to SQLiteOpenHelper, so raising it runs
     * onUpgrade on existing files.
     */
    public static final int VER_BUILD_0020 = 0;
    public static final int VER_BUILD_0027 = 1;
    public static final int VER_BUILD_0031 = 1;
    public static final int VER_BUILD_0035 = 1;
    public static final int VER_2_0_PREVIEW = 4;
    public static final int VER_2_0_ADD_APP_CENTER = 5;
    public static final int VER_2_1_ADD_GAME_CENTER = 6;
    public static final int VER_2_1_1_ADD_FLASH_ZONE = 7;
    public static final int VER_2_2_ALTER_RECENT = 8;
    public static final int VER_2_3_ADD_PERSONAL_CENTER = 9;
    public static final int VER_2_5 = 10;
    public static final int VER_CURRENT = VER_2_5;
    public static final int DATA_DEL = 0;
    public static final int DATA_ADD = 1;
    public static final int DATA_CHANGED = 2;
    private SQLiteDatabase sqldb;
    private static String DB_NAME = "smtt_webviewPrivate.db";
    private static MTTDBHelper instance = null;
    private OpenHelper openHelper;
    private static int tempIndex = 0;

    private class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String dbName,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, dbName, factory, version);
        }
        
        /**
         * Left empty: a newly created file has no tables until callers create them.
         */
        @Override 
        public void onCreate(SQLiteDatabase db) {
        }

        /**
         * Empty, so a version bump leaves stored tables as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    };

    private MTTDBHelper()
    {
    }
    
    public static MTTDBHelper getInstance()
    {
        if(instance == null){
            instance = new MTTDBHelper();
        }
        return instance;
    }
    
    public void openConnection(String dbName)
    {
        // If construction throws, openHelper keeps its previous value; on a first call that value
        // is null, and getDBHelper then returns null.
        try {
            openHelper = new OpenHelper(ContextHolder.getInstance().getContext().getApplicationContext(),
            		dbName, null, VER_CURRENT);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private String getTempDatabase()
    {
        return DB_NAME+tempIndex++;
    }
    
    /**
     * The database is opened on first use. The writable handle is cached for the life of the
     * singleton, so calling openConnection after that does not switch databases.
     */
    private SQLiteDatabase getDBHelper ()
    {
       if (openHelper == null) {
            openConnection(DB_NAME);
        }
        if (openHelper != null && sqldb == null) {
            sqldb = openHelper.getWritableDatabase();
        }
        return sqldb;
    }
    
    public void execSQL(String sql)
    {
    	// Errors are printed and swallowed here, while deleteTable and the one- and two-argument
    	// clearTable let SQLException propagate.
    	try {
			getDBHelper().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }    
    
    public int getRowCount(String tableName)
    {
      // Stays 0 for an empty table. The finally block closes the cursor even if the query throws.
      int count = 0;
      Cursor c = null;
      try {
        StringBuilder sb = new StringBuilder("select count(1) from ");
        sb.append(tableName).append(";");
        c = query(sb.toString());
        if (c.moveToFirst())
          count = c.getInt(0);
      } finally {
        if (c != null)
          c.close();
      }
      return count;
    }
    
    public boolean exist(String tableName)
    {
        return existTable(getDBHelper(), tableName);
    }
    
    public int getVersion()
    {
        return getDBHelper().getVersion();
    }

    public void deleteTable(String tableName)
    {
        getDBHelper().execSQL("DROP TABLE " + tableName + ";");
    }
    
    public void clearTable(String tableName)
    {
        getDBHelper().execSQL("DELETE FROM " + tableName + ";");
    }
    
    /**
     * 过滤删除指定表的数据，参数selection为删除条件，不含where，有多个请用and或or，
     * 如果selection为空或null，则删除所有数据。
     * @param tableName 表名
     * @param selection 过滤条件（例：name = 'xx' and time < 12345）
     */
    public void clearTable(String tableName, String selection)
    {
        // A null or empty selection deletes every row. Otherwise the text follows WHERE unchanged:
        // table t with selection name = 'xx' gives DELETE FROM t WHERE name = 'xx';
        if (StringUtil.isEmpty(selection)) {
            clearTable(tableName);
        } else {
            StringBuilder sb = new StringBuilder("DELETE FROM ");
            sb.append(tableName).append(" WHERE ").append(selection).append(";");
            getDBHelper().execSQL(sb.toString());
        }
    }
    
    /**
     * Returns the number of deleted rows, or DB_INSERT_ERROR if the delete throws.
     */
    public int clearTable(String tableName, String whereClause,
            String[] whereArgs)
    {
        int deleteCount = DB_INSERT_ERROR;
        try {
            deleteCount = getDBHelper().delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleteCount;
    }
    
    public int insert(String tableName, ContentValues values)
    {
        // SQLiteDatabase.insert returns the new row id or -1. The nullColumnHack "Null" names the
        // column set to NULL when values is empty, because SQLite rejects an insert with no
        // columns.
        return (int) getDBHelper().insert(tableName, "Null", values);
    }
    
    public void replace(String table, ContentValues values)
    {
        getDBHelper().replace(table, "Null", values);
    }
    
    /**
     * These query methods are synchronized on the singleton but the write methods are not, so the
     * lock only orders queries with one another.
     */
    public synchronized Cursor query(String sql)
    {
        return getDBHelper().rawQuery(sql, null);
    }
    
    public synchronized Cursor query(boolean distinct, String table,
            String selection, String groupBy, String having, String orderBy,
            String limit)
    {
        // Selects every column with "*"; no arguments are bound, so selection must be complete SQL
        // text.
        return getDBHelper().query(distinct, table, new String[] {"*"},
                selection, null, groupBy, having, orderBy, limit);
    }

    /**
     * Returns every row of table, sorted by orderBy when it is given.
     */
    public Cursor listAll(String table, String orderBy) {
        return query(false, table, null, null, null, orderBy, null);
    }
    
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getDBHelper().rawQuery(sql, selectionArgs);
    }
    
    public synchronized Cursor query(String table, String selection)
    {
        return query(false, table, selection, null, null, null, null);
    }
    
    public synchronized Cursor query(String table, String selection, String orderBy)
    {
        return query(false, table, selection, null, null, orderBy, null);
    }
    
    public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String orderBy)
    {
        return getDBHelper().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }
    
    public int delete(String table, String whereClause)
    {
        return delete(table, whereClause, null);
    }
    
    public int delete(String table, String whereClause, String[] whereArgs)
    {
        int count = 0;
        count += getDBHelper().delete(table, whereClause, whereArgs);
        return count;
    }
    
    public int update(String table, ContentValues values, String whereClause)
    {
        return update(table, values, whereClause, null);
    }
    
    public int update(String table, ContentValues values, String whereClause,
            String[] whereArgs)
    {
        int count = 0;
        count += getDBHelper().update(table, values, whereClause, whereArgs);
        return count;
    }
    
    /**
     * Static, so it works on any open database. The table name is bound as a parameter, and
     * finding any matching row in sqlite_master means the table exists; the cursor is closed on
     * every path.
     */
    public static boolean existTable(SQLiteDatabase db, String table)
    {
        String sql = "select 1 from sqlite_master where type='table' and name=?;";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[] {table});
            if (cursor.moveToNext()) {
                return true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }
}
