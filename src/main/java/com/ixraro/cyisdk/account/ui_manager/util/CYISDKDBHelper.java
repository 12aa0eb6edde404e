/*
 * Keeps a local SQLite table of signed-in accounts, one row per cyid, holding session id, device
 * id, display names and login type. Each public method opens the database, does its work and
 * closes it in finally. Any exception is printed and swallowed, so callers see only a missing
 * change or an empty result. Saves remove any row with the same cyid before inserting, updates
 * change rows in place, and the two queries either list every row or pick the row whose email name
 * matches.
 */
package com.ixraro.cyisdk.account.ui_manager.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * sqlite的操作类
 */

public class CYISDKDBHelper extends SQLiteOpenHelper {

    /**
     * These column names build the schema and every query, so renaming one changes the stored
     * column and stops reads of databases created with the old name.
     */
    private final String ID = "id"; //自增长id
    private final String CYID = "cyid";//畅游id
    private final String CYSID = "cysid"; //cysid
    private final String DEVICEID = "deviceid";  //设备id
    private final String FBNAME = "fbname"; // fb 名字
    private final String EMAILNAME = "email_name"; // email账号名字
    private final String LOGIN_TYPE = "loginType";

    private static final String DATABASE_NAME = "cyisdk_account";
    /**
     * Raising this makes onUpgrade run on existing installs, so each new version needs a matching
     * step there.
     */
    private static final int DATABASE_VERSION = 2;
    public static final String TABLE_NAME = "table_account";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built helper to other
     * threads.
     */
    private static volatile CYISDKDBHelper instance = null;

    /**
     * The first caller's Context is kept for the life of the shared helper; contexts passed by
     * later callers are ignored.
     */
    public static CYISDKDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CYISDKDBHelper.class) {
                if (instance == null) {
                    instance = new CYISDKDBHelper(context);
                }
            }
        }
        return instance;
    }

    public CYISDKDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Fresh installs get the full version-2 layout directly, so onUpgrade never runs for them.
        String CREATE_SQL = CREATE_TABLE + TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CYID + " VARCHAR(100),"
                + CYSID + " VARCHAR(200),"
                + DEVICEID + " VARCHAR(256),"
                + FBNAME + " VARCHAR(100),"
                + EMAILNAME + " VARCHAR(50),"
                + LOGIN_TYPE + " VARCHAR(50)"
                + ");";
        sqLiteDatabase.execSQL(CREATE_SQL);
        LogUtil.i("SQLiteDatabase onCreate; ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtil.i("SQLiteDatabase onUpgrade; oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        // Steps are keyed on oldVersion, so a version-1 database gets loginType added, while one
        // already at version 2 is left alone.
        if (oldVersion <= 1) {
            upgradeToV2(sqLiteDatabase);
        }
    }

    /**
     * 升级到数据库版本2 添加loginType字段
     *
     * @param sqLiteDatabase
     */
    private void upgradeToV2(SQLiteDatabase sqLiteDatabase) {
        // SQLite gives both this text column and the VARCHAR(50) in onCreate TEXT affinity, so
        // upgraded and fresh tables store loginType the same way; existing rows get NULL.
        sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + LOGIN_TYPE + " text");
        LogUtil.i("SQLiteDatabase onUpgrade success, version = 2");
    }

    /**
     * 保存下登陆后的用户信息
     *
     * @param cyid
     * @param cysid
     * @param deviceid
     */
    public void add(String cyid, String cysid, String deviceid, String fb_name, String email_name) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getWritableDatabase();
            //先删除相同cyid的记录
            sqLiteDatabase.delete(TABLE_NAME, CYID + " = ? ",
                    new String[]{cyid});

            ContentValues contentValues = new ContentValues();
            contentValues.put(CYID, cyid);
            contentValues.put(CYSID, cysid);
            contentValues.put(DEVICEID, deviceid);
            contentValues.put(FBNAME, fb_name);
            contentValues.put(EMAILNAME, email_name);

            // loginType is not set here, so rows saved through this overload have a NULL
            // loginType.
            sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    public void add(ISDK_AccountInfo accountInfo) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getWritableDatabase();
            //先删除相同cyid的记录
            sqLiteDatabase.delete(TABLE_NAME, CYID + " = ? ",
                    new String[]{accountInfo.getCyId()});

            ContentValues contentValues = new ContentValues();
            contentValues.put(CYID, accountInfo.getCyId());
            contentValues.put(CYSID, accountInfo.getCySid());
            // This overload always stores an empty device id, unlike the five-argument add.
            contentValues.put(DEVICEID, "");
            contentValues.put(FBNAME, accountInfo.getFbName());
            contentValues.put(EMAILNAME, accountInfo.getEmailName());
            contentValues.put(LOGIN_TYPE, accountInfo.getLoginType());
            sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
            LogUtil.i("SQLiteDatabase insert success; values = " + contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * 删除数据
     *
     * @param cyid
     */
    public void delete(String cyid) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getWritableDatabase();
            // Removes every row with this cyid; an unknown cyid deletes nothing and raises no
            // error.
            sqLiteDatabase.delete(TABLE_NAME, CYID + " = ? ",
                    new String[]{cyid});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }


    /**
     * 数据修改
     *
     * @param cyid
     * @param cysid
     * @param deivceid
     */
    public void updateData(String cyid, String cysid, String deivceid, String fb_name, String email_name) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(CYID, cyid);
            contentValues.put(CYSID, cysid);
            contentValues.put(DEVICEID, deivceid);
            contentValues.put(FBNAME, fb_name);
            contentValues.put(EMAILNAME, email_name);

            // Only rows that already have this cyid change. If none exist, nothing is inserted,
            // and loginType keeps its stored value.
            sqLiteDatabase.update(TABLE_NAME, contentValues, CYID + " =? ", new String[]{cyid});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }


    /**
     * 查询出所有数据
     *
     * @return 查询出的Account列表
     */
    public List<ISDK_AccountInfo> queryData() {
        ISDK_AccountInfo accountInfo = null;
        SQLiteDatabase sqLiteDatabase = null;
        List<ISDK_AccountInfo> accountInfoList = new ArrayList<>();
        try {
            sqLiteDatabase = getReadableDatabase();
            // With no selection or order clause, every row comes back in the table's default
            // order.
            Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        accountInfo = new ISDK_AccountInfo();
                        // deviceid is not read back, so returned objects never carry it.
                        accountInfo.setCyId(cursor.getString(cursor.getColumnIndex(CYID)));
                        accountInfo.setCySid(cursor.getString(cursor.getColumnIndex(CYSID)));
                        accountInfo.setFbName(cursor.getString(cursor.getColumnIndex(FBNAME)));
                        accountInfo.setEmailName(cursor.getString(cursor.getColumnIndex(EMAILNAME)));
                        accountInfo.setLoginType(cursor.getString(cursor.getColumnIndex(LOGIN_TYPE)));
                        accountInfoList.add(accountInfo);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        LogUtil.i("queryData = " + accountInfoList);
        // On an empty table or any error the list is empty, never null.
        return accountInfoList;
    }

    /**
     * 查询出的符合条件得数据
     *
     * @return
     */
    public ISDK_AccountInfo queryData(String email_name) {
        // The object is created up front, so a caller always gets one; when no row matches, its
        // fields are whatever a new ISDK_AccountInfo holds.
        ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getReadableDatabase();
            // The email filter runs in Java over all rows, not in SQL.
            Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Rows with a NULL email are skipped, and a null argument matches nothing.
                        // Each match overwrites the previous one, so the last matching row wins:
                        // rows with emails a, null, a give the fields of the third row.
                        if (cursor.getString(cursor.getColumnIndex(EMAILNAME)) != null) {
                            if (cursor.getString(cursor.getColumnIndex(EMAILNAME)).equals(email_name)) {
                                accountInfo.setCyId(cursor.getString(cursor.getColumnIndex(CYID)));
                                accountInfo.setCySid(cursor.getString(cursor.getColumnIndex(CYSID)));
                                accountInfo.setFbName(cursor.getString(cursor.getColumnIndex(FBNAME)));
                                accountInfo.setEmailName(cursor.getString(cursor.getColumnIndex(EMAILNAME)));
                                accountInfo.setLoginType(cursor.getString(cursor.getColumnIndex(LOGIN_TYPE)));
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        LogUtil.i("queryDataAccount = " + accountInfo);
        return accountInfo;
    }
}
