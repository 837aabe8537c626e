/*
 * Keeps saved login sessions in a local SQLite table keyed by user name, and converts rows to and
 * from Session objects. getInstance lazily builds one shared instance whose database handle is
 * opened once; if opening fails the handle stays null and the public methods return null or false
 * instead of throwing. Writes go through update, which stamps the current time, and reads sort by
 * that time newest first, so the most recently saved account comes out first. Passwords are kept
 * in encrypted form in new_password and are decrypted again when a row is read.
 */
package com.ld.sdk.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.utils.AesUtil;
import com.ld.sdk.account.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserDataBase {
    private static final String PASSWORD = "password";
    private static final String NEWPASSWORD = "new_password";
    private static final String MOBILE = "mobile";
    private static final String USERNAME = "user_name";
    private static final String USERID = "user_id";
    private static final String OLDID = "old_id";
    private static final String EMAIL = "email";
    private static final String AUTOLOGIN = "auto_login";
    private static final String LASTLOGINTIME = "last_login_time";
    private static final String MONEY = "money";
    private static final String HIDEBINDPHONE = "hide_bind_phone";
    private static final String LOGINWAY = "login_way";
    private static final String LOGININFO = "login_info";
    private static final String TABLE_NAME_SESSION = "session";

    /**
     * Opened once in the constructor and kept for the life of the singleton; null if opening
     * failed.
     */
    private SQLiteDatabase mDb;
    private static UserDataBase instance;

    private UserDataBase(Context context) {
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            mDb = mDbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on the first call only; later calls ignore the passed context and
     * return the same object.
     */
    public static UserDataBase getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataBase(context);
        }
        return instance;
    }

    /**
     * Looks up the newest row for an exact user name; a null name skips the query and returns
     * null.
     */
    public Session getSessionByUserName(String userName) {
        Session session = null;
        try {
            if (userName != null) {
                session = getSessionByArgs(USERNAME + "=?", new String[]{userName});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return session;
    }

    /**
     * Reports true only if at least one row was removed, so an already empty table gives false.
     */
    public boolean deleteAllModels() {
        boolean deleted = false;
        try {
            if (mDb != null) {
                int result = mDb.delete(TABLE_NAME_SESSION, null, null);
                if (result > 0) {
                    deleted = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * Unlike removeSessionByAccountId, this reports success whenever the delete ran, even when no
     * row matched.
     */
    public boolean deleteByUserName(String userName) {
        boolean result = false;
        try {
            if (mDb != null) {
                result = mDb.delete(TABLE_NAME_SESSION, "user_name = ?", new String[]{userName}) != -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs any selection against the session table ordered by last_login_time descending and maps
     * only the first row, so with several matches the most recently saved one wins; no match gives
     * null.
     */
    public Session getSessionByArgs(String seletion, String[] seletionArgs) {
        Session session = null;
        try {
            if (mDb == null) {
                return session;
            }
            Cursor cursor = mDb.query(TABLE_NAME_SESSION, null, seletion,
                    seletionArgs, null, null, LASTLOGINTIME + " desc ");
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                session = getSession(cursor);
            }
            cursor.close();
            Logger.d("getSessionBySeletion");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return session;
    }

    /**
     * Returns every session newest first, or null rather than an empty array when the table is
     * empty or the query fails.
     */
    public Session[] getAllSessions() {
        Session[] sessions = null;
        try {
            Cursor cursor = mDb.query(TABLE_NAME_SESSION, null, null, null,
                    null, null, LASTLOGINTIME + " desc ");
            List<Session> sessionList = new ArrayList<Session>();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    sessionList.add(getSession(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            int size = sessionList.size();
            if (size > 0) {
                sessions = new Session[size];
                sessionList.toArray(sessions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessions;
    }

    /**
     * Upserts by user name: the update changes existing rows, and when it touches none the row is
     * inserted instead. Example: a first save of user "a" updates 0 rows, insert returns row id 1,
     * and the result is true; an insert that fails returns -1 and gives false.
     */
    public boolean update(Session session) {
        boolean result = false;
        try {
            if (session != null && mDb != null) {
                ContentValues values = parseContentValues(session);
                String where = "user_name=?";
                String[] whereValue = {session.userName};
                long id = mDb.update(TABLE_NAME_SESSION, values, where, whereValue);
                if (id <= 0) {
                    id = mDb.insert(TABLE_NAME_SESSION, null, values);
                }
                if (id > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Matches the argument against the user_name column, the same key update uses; true only when
     * at least one row was deleted.
     */
    public boolean removeSessionByAccountId(String accountId) {
        boolean result = false;
        try {
            if (mDb != null) {
                int deletedRows = mDb.delete(TABLE_NAME_SESSION, USERNAME + "=?",
                        new String[]{accountId});
                if (deletedRows > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps the cursor's current row to a Session, so the cursor must already be positioned on a
     * valid row.
     */
    private Session getSession(Cursor cursor) {
        Session session = new Session();
        // Strips the "ld" that parseContentValues prepends, so a stored "ld123" comes back as
        // "123".
        session.sessionId = cursor.getString(cursor.getColumnIndex(USERID)).replace("ld", "");
        session.userName = cursor.getString(cursor.getColumnIndex(USERNAME));
        session.oldId = cursor.getString(cursor.getColumnIndex(OLDID));
        session.mobile = cursor.getString(cursor.getColumnIndex(MOBILE));
        session.money = cursor.getInt(cursor.getColumnIndex(MONEY));
        session.email = cursor.getString(cursor.getColumnIndex(EMAIL));
        session.autoLogin = cursor.getInt(cursor.getColumnIndex(AUTOLOGIN));
        session.lastLoginTime = cursor.getLong(cursor.getColumnIndex(LASTLOGINTIME));
        session.hideBindPhone = cursor.getInt(cursor.getColumnIndex(HIDEBINDPHONE));
        session.loginWay = cursor.getInt(cursor.getColumnIndex(LOGINWAY));
        session.loginInfo = cursor.getString(cursor.getColumnIndex(LOGININFO));
        // avatarUrl is read from the email column, which parseContentValues fills with the avatar
        // URL whenever email is empty.
        session.avatarUrl = cursor.getString(cursor.getColumnIndex(EMAIL));
        try {
            session.password = cursor.getString(cursor.getColumnIndex(PASSWORD));
            session.newPassword = cursor.getString(cursor.getColumnIndex(NEWPASSWORD));
            // The password column is always written empty, so the usable password is the AES
            // decryption of new_password; if reading or decrypting throws, newPassword is cleared
            // and password keeps whatever was assigned before the failure.
            if (session.newPassword != null) {
                AesUtil aesUtil = new AesUtil();
                session.password = aesUtil.getDesString(session.newPassword);
            }
        } catch (Exception e) {
            session.newPassword = null;
        }
        return session;
    }

    /**
     * Builds the column values for update; last_login_time is always set to now, which is what
     * makes the latest save sort first on reads.
     */
    private ContentValues parseContentValues(Session session) {
        ContentValues values = null;
        if (session == null) {
            return values;
        }
        values = new ContentValues();
        values.put(USERID, "ld" + session.sessionId);
        values.put(USERNAME, session.userName);
        AesUtil aesUtil = new AesUtil();
        // The plain column is blanked on every write; only new_password holds the encrypted
        // password, and a null or empty password stores an empty string there.
        values.put(PASSWORD, "");
        if (session.password != null && !session.password.equals("")) {
            values.put(NEWPASSWORD, aesUtil.getEncString(session.password));
        } else {
            values.put(NEWPASSWORD, "");
        }
        values.put(MOBILE, session.mobile);
        values.put(LOGINWAY, session.loginWay);
        values.put(LOGININFO, session.loginInfo);
        values.put(MONEY, session.money);
        values.put(OLDID, session.oldId);
        // email and avatarUrl share one column: a non-empty email takes precedence, otherwise the
        // avatar URL is stored.
        if (session.email != null && !session.email.equals("")) {
            values.put(EMAIL, session.email);
        } else {
            values.put(EMAIL, session.avatarUrl);
        }
        values.put(AUTOLOGIN, session.autoLogin);
        values.put(LASTLOGINTIME, System.currentTimeMillis());
        values.put(HIDEBINDPHONE, session.hideBindPhone);
        return values;
    }

    /**
     * Creates the session table on first use and recreates it whenever the stored version is older
     * than DB_VERSION.
     */
    class DatabaseHelper extends SQLiteOpenHelper {
        private static final String mDbName = "user_db";
        /**
         * Raising this number makes onUpgrade drop the table and so discard all saved sessions.
         */
        private static final int DB_VERSION = 5;

        public DatabaseHelper(Context context) {
            super(context, mDbName, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                StringBuffer sqlBuff = new StringBuffer();
                sqlBuff.append("create table if not exists ").append(TABLE_NAME_SESSION).append(" ( ")
                        .append("_id").append(" integer primary key autoincrement , ")
                        .append(MOBILE).append(" String, ")
                        .append(USERID).append(" String, ")
                        .append(USERNAME).append(" String, ")
                        .append(OLDID).append(" String, ")
                        .append(PASSWORD).append(" String , ")
                        .append(NEWPASSWORD).append(" String , ")
                        .append(EMAIL).append(" String , ")
                        .append(MONEY).append(" integer, ")
                        .append(AUTOLOGIN).append(" integer, ")
                        .append(LASTLOGINTIME).append(" long, ")
                        .append(HIDEBINDPHONE).append(" integer, ")
                        .append(LOGINWAY).append(" integer, ")
                        .append(LOGININFO).append(" String")
                        .append(" );");
                db.execSQL(sqlBuff.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                Log.d("android__log", "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
                // Drops instead of migrating, so every stored session is lost before the empty
                // table is recreated.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SESSION);
                onCreate(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Overriding this avoids SQLiteOpenHelper's default failure on a downgrade; the stored
         * version is set back to DB_VERSION and the existing rows are kept.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion > newVersion) {
                db.setVersion(DB_VERSION);
            }
        }
    }

}
