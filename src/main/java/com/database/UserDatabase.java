/*
 * Keeps a local SQLite store of users and hashtags for lookup and autocomplete. The helper creates
 * two tables. One holds user rows keyed by a remote user id plus status fields; the other holds
 * hashtag strings. Each has an autoincrement local id. Insert methods wrap a single insert in a
 * transaction and close the connection. Query methods bind their arguments and turn rows into
 * model objects for lists. Most methods open through getWritableDatabase, which runs onCreate when
 * the file has no schema yet.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.models.HashTagGetSet;
import com.models.TagUserGetSet;

import java.util.ArrayList;

public class UserDatabase extends SQLiteOpenHelper {

	/**
	 * Variable Decalre
	 */
	public static final String DATABASE_NAME = "userdata.db";
	public static final String DATABASE_TABLE_NAME = "userFieldsTable";
	public static final String HASHTAG_DATABASE_TABLE_NAME = "hashTagTable";
	public static final int DATABASE_VERSION_NAME = 1;

	public static SQLiteDatabase db;
	/**
	 * Row id from the latest user-table insert; insertUserData and saveFollowedUser both write it
	 * and return it.
	 */
	private long dbId;
	/**
	 * Row id from the latest insertHashTags call, which returns it.
	 */
	private long hashtagId;
	private Context mContext;

	/**
	 * USER TABLE COLUMN 
	 */
	public static final String KEY_ID = "id";
	public static final String COL_USER_ID = "userId";
	public static final String COL_USER_FULLNAME = "UserFullName";
	public static final String COL_USERNAME = "userName";
	public static final String COL_USER_EMAIL = "userEmail";
	public static final String COL_USER_IMAGE = "userImage";
	public static final String COL_STATAUS = "status";
	public static final String COL_BLOCKSTATUS = "blockStatus";
	
	public static final String COL_HASHTAG = "hashtag";

	/**
	 * userId is plain TEXT with no unique constraint, so the same remote user can be stored more
	 * than once, and lookups by userId see every copy.
	 */
	public final String USERDBQUERY = "CREATE TABLE " + DATABASE_TABLE_NAME
			+ "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
			+ COL_USER_ID + " TEXT , " + COL_STATAUS + " TEXT, "
			+ COL_BLOCKSTATUS + " TEXT, " + COL_USER_FULLNAME
			+ " TEXT, " + COL_USERNAME + " TEXT, " + COL_USER_EMAIL
			+ " TEXT, " + COL_USER_IMAGE + " TEXT);";
	
	public final String HASHTAGDBQUERY = "CREATE TABLE " + HASHTAG_DATABASE_TABLE_NAME
			+ "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ COL_HASHTAG + " TEXT);";

	/**
	 * Constructor of the class
	 */
	public UserDatabase(Context context) {
		// Raising DATABASE_VERSION_NAME above 1 makes the framework call onUpgrade on an existing
		// file.
		super(context, DATABASE_NAME, null, DATABASE_VERSION_NAME);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the file has no schema yet; both tables are made in the same call.
		db.execSQL(USERDBQUERY);
		db.execSQL(HASHTAGDBQUERY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards all stored users and hashtags and rebuilds an empty schema rather
		// than migrating rows.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + HASHTAG_DATABASE_TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Saves a user in the local db
	 */
	public long insertUserData(String userId, String userFullName,
			String userName, String userEmail, String userImage, String status,
			String blockStatus) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		try {
			// endTransaction in finally commits only if setTransactionSuccessful was reached;
			// otherwise the insert is rolled back.
			db.beginTransaction();
			values.put(COL_USER_ID, userId);
			values.put(COL_USER_FULLNAME, userFullName);
			values.put(COL_USERNAME, userName);
			values.put(COL_USER_EMAIL, userEmail);
			values.put(COL_USER_IMAGE, userImage);
			values.put(COL_STATAUS, status);
			values.put(COL_BLOCKSTATUS, blockStatus);
			
			// insert returns the new row id, or -1 when SQLite rejects the row.
			dbId = db.insert(DATABASE_TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			// Because the connection is closed here, the next getWritableDatabase call opens a
			// fresh one.
			db.close();
		}

		return dbId;
	}
	
	/**
	 * Updates the stored row of the given user
	 */
	public boolean updateFollowStatus(ContentValues contentValues, String userId) {
		Log.e("userId", ">><<>><< "+userId);
		SQLiteDatabase db = getWritableDatabase();
		// Only the columns present in contentValues change, on every row whose userId matches; the
		// returned true does not depend on how many rows matched.
		db.update(DATABASE_TABLE_NAME, contentValues, COL_USER_ID + "=?",new String[] { userId });
		return true;
	}
	
	/**
	 * Saves a hashtag in the local db
	 */
	public long insertHashTags(String name) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		try {
			db.beginTransaction();
			values.put(COL_HASHTAG, name);
			
			hashtagId = db.insert(HASHTAG_DATABASE_TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}

		return hashtagId;
	}

	/**
	 * Function fetch all the friends with the given status
	 */
	public ArrayList<TagUserGetSet> fetchAllFriends(String getQuery) {
		ArrayList<TagUserGetSet> arrayIn = new ArrayList<TagUserGetSet>();
		SQLiteDatabase db = getWritableDatabase();
		// Exact match on status. blockStatus is neither filtered nor copied into the items, and an
		// unmatched status gives an empty list.
		Cursor cursor = db.rawQuery("select * from "+DATABASE_TABLE_NAME+" where "+COL_STATAUS+" = ?", new String[] { String.valueOf(getQuery) });

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	TagUserGetSet item = new TagUserGetSet();
            	item.setUserId(cursor.getString(cursor.getColumnIndex(COL_USER_ID)));
        		item.setUserFullname(cursor.getString(cursor.getColumnIndex(COL_USER_FULLNAME)));
        		item.setUserName(cursor.getString(cursor.getColumnIndex(COL_USERNAME)));
        		item.setEmail(cursor.getString(cursor.getColumnIndex(COL_USER_EMAIL)));
        		item.setUserImg(cursor.getString(cursor.getColumnIndex(COL_USER_IMAGE)));

	            arrayIn.add(item);
	            cursor.moveToNext();
            }
        }
        cursor.close();
        return arrayIn;
	}
	
	/**
	 * Saves a followed user in the local db (without block status)
	 */
	public long saveFollowedUser(String userId, String userEmail,
			String userName, String userFullName, String userImage,
			String userStatus) {
		// Opens the same file through the context instead of the helper, so this call does not run
		// onCreate; the row is written with blockStatus left NULL.
		SQLiteDatabase db = mContext.openOrCreateDatabase("userdata.db", Context.MODE_PRIVATE, null);
		ContentValues values = new ContentValues();

		try {
			db.beginTransaction();
			values.put(COL_USER_ID, userId);
			values.put(COL_USER_EMAIL, userEmail);
			values.put(COL_USERNAME, userName);
			values.put(COL_USER_FULLNAME, userFullName);
			values.put(COL_USER_IMAGE, userImage);
			values.put(COL_STATAUS, userStatus);

			dbId = db.insert(DATABASE_TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}

		return dbId;
	}

	/**
	 * function delete the unfollowed user 
	 */
	public void deleteUnfollowedUser(String getUserId) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes every row with this userId, duplicates included.
		db.execSQL("DELETE FROM "+DATABASE_TABLE_NAME+" WHERE "+COL_USER_ID+"=?", new Object[] { String.valueOf(getUserId) });
		db.close();
	}
	
	/**
	 * Function to fetch hashtags starting with the given query
	 */
	public ArrayList<HashTagGetSet> fetchHashtags(String getQuery) {
		ArrayList<HashTagGetSet> arrayIn = new ArrayList<HashTagGetSet>();
		SQLiteDatabase db = getWritableDatabase();
		String query= "select * from "+HASHTAG_DATABASE_TABLE_NAME+" where hashtag LIKE ?";
		// Appending % gives a prefix match, so "tr" matches "travel" and "trip". SQLite LIKE
		// ignores ASCII case by default, and a % or _ inside the query also acts as a wildcard.
		Cursor cursor = db.rawQuery(query,new String[] { getQuery + "%" });
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	HashTagGetSet item = new HashTagGetSet();
        		item.setTagName(cursor.getString(cursor.getColumnIndex(COL_HASHTAG)));
        		// The table stores no remote tag id, so every item gets an empty id.
        		item.setTagId("");
	            arrayIn.add(item);
	            cursor.moveToNext();
            }
        }
        cursor.close();
        return arrayIn;
	}
	
	/**
	 * Function to fetch at most four users whose full name or user name starts with the query
	 */
	public ArrayList<TagUserGetSet> fetchFriends(String getQuery) {
		ArrayList<TagUserGetSet> arrayIn = new ArrayList<TagUserGetSet>();
		SQLiteDatabase db = getWritableDatabase();
		// LIMIT 0, 4 means offset 0 and at most four rows. A row matches if either name has the
		// prefix, so "an" finds a user named "Anna" whose user name is "zed".
		Cursor cursor = db.rawQuery("select * from "+DATABASE_TABLE_NAME+" where "+COL_USER_FULLNAME+" LIKE ? or "+COL_USERNAME+" LIKE ? LIMIT 0, 4", new String[] { getQuery + "%", getQuery + "%" });

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	TagUserGetSet item = new TagUserGetSet();
            	item.setUserId(cursor.getString(cursor.getColumnIndex(COL_USER_ID)));
        		item.setUserFullname(cursor.getString(cursor.getColumnIndex(COL_USER_FULLNAME)));
        		item.setUserName(cursor.getString(cursor.getColumnIndex(COL_USERNAME)));
        		item.setEmail(cursor.getString(cursor.getColumnIndex(COL_USER_EMAIL)));
        		item.setUserImg(cursor.getString(cursor.getColumnIndex(COL_USER_IMAGE)));
	            arrayIn.add(item);
	            cursor.moveToNext();
            }
        }
        cursor.close();
        return arrayIn;
	}
	
	/**
	 * Function checks the USERTABLE Exists or not.
	 */
	public boolean isUserTableExists() {
		SQLiteDatabase db = getWritableDatabase();
		// sqlite_master lists each schema object, so a nonzero count means the table exists. A new
		// file already gets both tables from onCreate during getWritableDatabase.
		Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"+DATABASE_TABLE_NAME+"'", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * function deletes all rows of the table "userFieldsTable" 
	 */
	public void deleteTable() {
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause deletes all rows but keeps the table, so isUserTableExists still
		// returns true afterwards.
		db.delete(DATABASE_TABLE_NAME, null, null);
	}
	
	/**
	 * Function checks the "hashTagTable" Exists or not.
	 */
	public boolean isHashtagTableExists() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"+HASHTAG_DATABASE_TABLE_NAME+"'", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * function deletes all rows of the table "hashTagTable" 
	 */
	public void deleteHashtagTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(HASHTAG_DATABASE_TABLE_NAME, null, null);
	}
	

	public boolean isUserExistInDB(String getUserId) {
		SQLiteDatabase db = getWritableDatabase();
		// Any number of matching rows, duplicates included, counts as present.
		Cursor cursor = db.rawQuery("select * from "+DATABASE_TABLE_NAME + " where "+COL_USER_ID+" = ?", new String[] { String.valueOf(getUserId) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}
	
	/**
	 * Extraction the status of the given user, empty if not stored
	 */
	public String getUserStatus(String getUserId) {
		String userStatus = "";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery("select "+COL_STATAUS+" from "+DATABASE_TABLE_NAME+" where "+COL_USER_ID+" = ?", new String[] { String.valueOf(getUserId) });
        if (cursor.moveToFirst()) {
            // With duplicate rows the loop keeps overwriting, so the status of the last row in
            // cursor order is returned. A NULL column yields null rather than the empty default.
            while (!cursor.isAfterLast()) {
            	userStatus = cursor.getString(cursor.getColumnIndex(COL_STATAUS));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return userStatus;
	}
}
