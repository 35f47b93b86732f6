/*
 * Holds the app's own data in one SQLite database with five tables: user profile, reminders,
 * favourite cities and attractions, travel experiences and notifications. onCreate builds every
 * table. onUpgrade and onDowngrade drop all five and rebuild them, so any change of version wipes
 * every stored row. Most methods get a connection from the helper, run one statement, close it,
 * and turn exceptions into a return value of -1, 0 or a null list that differs from method to
 * method. The select methods read columns by position, so they depend on the column order in the
 * CREATE statements.
 */
package com.seldavel.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataBaseHelperUser extends SQLiteOpenHelper
{
	/**
	 * Raising this makes onUpgrade drop every table on the next open, and lowering it makes
	 * onDowngrade do the same.
	 */
	private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "seldavel";
    // Table name
    private static final String TABLE_USER = "user";
    private static final String TABLE_REMIND_ME = "remind_me";
    private static final String TABLE_TRAVEL_FAV = "travel_fav";
    private static final String TABLE_TRAVEL_EXP = "travel_exp";
    private static final String TABLE_NOTIFICATION = "notification";
    
	public DataBaseHelperUser(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// localID is filled in by SQLite, and SQLite does not enforce the TEXT(n) lengths; the
		// column order here is the order SelectAllData reads by index 0 to 8.
		String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER + "(localID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, userID TEXT(10), createDate TEXT(50), facebookID TEXT(50), profilePic TEXT(100), name TEXT(100), surname TEXT(100), email TEXT(100), phone TEXT(15));"; 
		db.execSQL(CREATE_USER_TABLE);

		// Column order must match the indices selectRemindMe reads.
		String CREATE_REMIND_ME_TABLE = "CREATE TABLE " + TABLE_REMIND_ME + "(remindId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, email TEXT(50), note TEXT(150), dateToRemind TEXT(30), imgPath TEXT(150), imgThumbPath TEXT(150), createDate TEXT(50));"; 
		db.execSQL(CREATE_REMIND_ME_TABLE);
		
		// checkAddedFavoriteCity and checkAddedFavoriteAttraction look rows up by the email and
		// geoid columns and by the email and attractionName columns.
		String CREATE_TRAVEL_FAV_TABLE = "CREATE TABLE " + TABLE_TRAVEL_FAV + "(travelFavId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, email TEXT(50), city TEXT(30), country TEXT(30), geoid TEXT(15), attractionName TEXT(30), attractionUrl TEXT(150), flag TEXT(5));"; 
		db.execSQL(CREATE_TRAVEL_FAV_TABLE);
	
		String CREATE_TRAVEL_EXP_TABLE = "CREATE TABLE " + TABLE_TRAVEL_EXP + "(travelExpId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, email TEXT(50), note TEXT(150), imgPath TEXT(150), latLong TEXT(50));"; 
		db.execSQL(CREATE_TRAVEL_EXP_TABLE);
		
		String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NOTIFICATION + "(notificationId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, email TEXT(50), message TEXT(150), type TEXT(10), datetime TEXT(30), flag TEXT(5));"; 
		db.execSQL(CREATE_NOTIFICATION_TABLE);
		
	}
	 public long InsertData( String userID,
	  							String createDate,
	  							String facebookID,
	  							String profilePic,
	  							String name,
	  							String surname,
	  							String email,
	  							String phone  )
	 {
		 // SQLiteDatabase.insert already returns -1 when the row cannot be added, and the catch
		 // block also yields -1, so -1 means failure either way; otherwise this is the new
		 // localID.
		 long returnInsert;
		 try 
		 {
			 SQLiteDatabase db = this.getWritableDatabase();
			 ContentValues Val = new ContentValues();
			 Val.put("userID", userID);
			 Val.put("createDate", createDate);
			 Val.put("facebookID", facebookID);
			 Val.put("profilePic", profilePic);
			 Val.put("name", name);
			 Val.put("surname", surname);
			 Val.put("email", email);
			 Val.put("phone", phone);
			 returnInsert = db.insert(TABLE_USER, null, Val);
			 db.close(); 
		 }
		 catch(Exception e)
		 {
			 returnInsert = -1;
		 }
		 return returnInsert;
	 }
	 //insert remind me
	 public long insertDataRemindMe(String email, String note, String dateToRemind, String imgPath, String imgThumbPath, String createDate)
	 {
		 // Returns the new remindId; an exception gives 0, while a failed insert without an
		 // exception gives -1, so callers testing for failure must check both.
		 long insert = 0;
		 try
		 {
			 // getReadableDatabase normally hands back the same writable connection, which is what
			 // lets the insert succeed.
			 SQLiteDatabase db = this.getReadableDatabase();
			 ContentValues val = new ContentValues();
			 val.put("email", email);
			 val.put("note", note);
			 val.put("dateToRemind", dateToRemind);
			 val.put("imgPath", imgPath);
			 val.put("imgThumbPath", imgThumbPath);
			 val.put("createDate", createDate);
			 insert = db.insert(TABLE_REMIND_ME, null, val);
			 db.close();
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
			 insert = 0;
		 }
		 return insert;
	 }
	 //insert "travel" favorite
	 public long insertDataFavoriteTravel(String email, String city, String country, String geoid, String attractionName, String attractionUrl, String flag)
	 {
		 // Returns the new travelFavId, or 0 on exception or -1 from a failed insert; duplicates
		 // are not rejected here, which is what the checkAdded methods are for.
		 long insert = 0;
		 try
		 {
			 SQLiteDatabase db = this.getReadableDatabase();
			 ContentValues val = new ContentValues();
			 val.put("email", email);
			 val.put("city", city);
			 val.put("country", country);
			 val.put("geoid", geoid);
			 val.put("attractionName", attractionName);
			 val.put("attractionUrl", attractionUrl);
			 val.put("flag", flag);
			 insert = db.insert(TABLE_TRAVEL_FAV, null, val);
			 db.close();
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
			 insert = 0;
		 }
		 return insert;
	 }
	 //insert "Travel" Exp
	 public long insertDataTravelExp(String email, String note, String imgPath, String latLong)
	 {
		 // Returns the new travelExpId, with the same 0 and -1 failure values as the other
		 // inserts.
		 long insert = 0;
		 try
		 {
			 SQLiteDatabase db = this.getReadableDatabase();
			 ContentValues val = new ContentValues();
			 val.put("email", email);
			 val.put("note", note);
			 val.put("imgPath", imgPath);
			 val.put("latLong", latLong);
			 insert = db.insert(TABLE_TRAVEL_EXP, null, val);
			 db.close();
		 }
		 catch(Exception e)
		 {
			e.printStackTrace();
			insert = 0;
		 }
		 return insert;
	 }
	 //insert Notification
	 public long insertDataNotification(String email, String message, String type, String datetime, String flag)
	 {
		 // Returns the new notificationId, with the same 0 and -1 failure values as the other
		 // inserts.
		 long insert = 0;
		 try
		 {
			 SQLiteDatabase db = this.getReadableDatabase();
			 ContentValues val = new ContentValues();
			 val.put("email", email);
			 val.put("message", message);
			 val.put("type", type);
			 val.put("datetime", datetime);
			 val.put("flag", flag);
			 insert = db.insert(TABLE_NOTIFICATION, null, val);
			 db.close();
		 }
		 catch(Exception e)
		 {
			e.printStackTrace();
			insert = 0;
		 }
		 return insert;
	 }
	 //select remind me
	 public ArrayList<User.RemindMe> selectRemindMe(String strEmail)
	 {
		 // A null result signals an exception, while an empty list means the email has no
		 // reminders.
		 ArrayList<User.RemindMe> list = null;
		 try
		 {
			 list = new ArrayList<User.RemindMe>();
			 User user = new User();
			 SQLiteDatabase db = this.getReadableDatabase();
			 // createDate is TEXT, so rows sort by string comparison and come out newest first
			 // only if dates are stored in a fixed-width, most-significant-first form.
			 String strSQL = "SELECT * FROM remind_me WHERE email = ? ORDER BY createDate DESC";
			 // String.valueOf turns a null email into the text "null", so a null argument matches
			 // only rows whose email is literally "null".
			 Cursor cursor=db.rawQuery(strSQL,new String[]{String.valueOf(strEmail)});
			 if(cursor!=null)
			 {
				 if(cursor.moveToFirst())
				 {
					 do
					 {
						/* 0 = remindId
						 * 1 =email
						 * 2 =note
						 * 3 =dateToRemind
						 * 4 =imgPath
						 * 5 =imgThumbPath
						 * 6 = createDate
						 */
						 String remindId = cursor.getString(0);
						 String email = cursor.getString(1);
						 String note = cursor.getString(2);
						 String dateToRemind = cursor.getString(3);
						 String imgPath = cursor.getString(4);
						 String imgThumbPath = cursor.getString(5);
						 String createDate = cursor.getString(6);
						 // RemindMe is an inner class of User, so the single empty User serves as
						 // the enclosing instance for every row.
						 list.add(user.new RemindMe(remindId, email, note, dateToRemind, imgPath, imgThumbPath, createDate));
					 }
					 while(cursor.moveToNext());
				 }
			 }
			 cursor.close();
			 db.close();
		 }
		 catch(Exception e)
		 {
			 list = null;
			 e.printStackTrace();
		 }
		 return list;
	 }
	 //select Travel Exp
	 public ArrayList<User.AttractionExp> selectTravelExp(String strEmail)
	 {
		 ArrayList<User.AttractionExp> list = null;
		 try
		 {
			 list = new ArrayList<User.AttractionExp>();
			 User user = new User();
			 SQLiteDatabase db = this.getReadableDatabase();
			 // Ordered by the autoincrement key, so the most recently inserted experience comes
			 // first.
			 String strSQL = "SELECT * FROM travel_exp WHERE email = ? ORDER BY travelExpId DESC";
			 Cursor cursor=db.rawQuery(strSQL,new String[]{String.valueOf(strEmail)});
			 if(cursor!=null)
			 {
				 if(cursor.moveToFirst())
				 {
					 do
					 {
						/* 0 = travelExpId
						 * 1 =email
						 * 2 =note
						 * 3 =imgPath
						 * 4 =latLong
						 * 
						 */
						 String travelExpId = cursor.getString(0);
						 String email = cursor.getString(1);
						 String note = cursor.getString(2);
						 String imgPath = cursor.getString(3);
						 String latLng = cursor.getString(4);
						
						 // Fields are taken by position 0 to 4 as in the CREATE_TRAVEL_EXP_TABLE
						 // column order.
						 list.add(user.new AttractionExp(travelExpId, email, note, imgPath, latLng));
					 }while(cursor.moveToNext());
				 }
			 }
			 cursor.close();
			 db.close();
		 }
		 catch(Exception e)
		 {
			 list = null;
			 e.printStackTrace();
		 }
		 return list;
	 }
	 //select Travel Favorite
	 public ArrayList<User.AttractionFav> selectTravelFav(String strEmail)
	 {
		 ArrayList<User.AttractionFav> list = null;
		 try
		 {
			 list = new ArrayList<User.AttractionFav>();
			 User user = new User();
			 SQLiteDatabase db = this.getReadableDatabase();
			 // Newest favourites first by autoincrement key; cities and attractions come back
			 // mixed in one list.
			 String strSQL = "SELECT * FROM travel_fav WHERE email = ? ORDER BY travelFavId DESC";
			 Cursor cursor=db.rawQuery(strSQL,new String[]{String.valueOf(strEmail)});
			 if(cursor!=null)
			 {
				 if(cursor.moveToFirst())
				 {
					 do
					 {
						/* 0 = travelFavId
						 * 1 =email
						 * 2 =city
						 * 3 =country
						 * 4 =geoid
						 * 5 =attractionName
						 * 6 =attractionUrl
						 * 7 =flag
						 */
						 String travelFavId = cursor.getString(0);
						 String email = cursor.getString(1);
						 String city = cursor.getString(2);
						 String country = cursor.getString(3);
						 String geoid = cursor.getString(4);
						 String attractionName = cursor.getString(5);
						 String attractionUrl = cursor.getString(6);
						 String flag = cursor.getString(7);
						 list.add(user.new AttractionFav(travelFavId, email, city, country, geoid, attractionName, attractionUrl, flag));
					 }while(cursor.moveToNext());
				 }
			 }
			 cursor.close();
			 db.close();
		 }
		 catch(Exception e)
		 {
			 list = null;
			 e.printStackTrace();
		 }
		 return list;
	 }
	 //select notification
	 public ArrayList<User.Notif> selectNotif(String strEmail)
	 {
		
		 ArrayList<User.Notif> list = null;
		 try
		 {
			 list = new ArrayList<User.Notif>();
			 User user = new User();
			 SQLiteDatabase db = this.getReadableDatabase();
			 // strEmail is not used by the query, so every notification is returned for any email.
			 String strSQL = "SELECT * FROM notification ORDER BY notificationId DESC";
			 Cursor cursor=db.rawQuery(strSQL,null);
			 if(cursor!=null)
			 {
				 if(cursor.moveToFirst())
				 {
					 do
					 {
						/* 0 = notificationId
						 * 1 =email
						 * 2 =message
						 * 3 =type
						 * 4 =datetime
						 * 5 =flag
						 */
						 String notificationId = cursor.getString(0);
						 String email = cursor.getString(1);
						 String message = cursor.getString(2);
						 String type = cursor.getString(3);
						 String datetime = cursor.getString(4);
						 String flag = cursor.getString(5);
						 // Values are read by index 0 to 5 in the order of the notification
						 // table's columns.
						 list.add(user.new Notif(notificationId, email, message, type, datetime, flag));
					 }while(cursor.moveToNext());
					
				 }
			 }
			 cursor.close();
			 db.close();
		 }
		 catch(Exception e)
		 {
			 list = null;
			 e.printStackTrace();
		 }
		 return list;
		
	 }
	 
	  public ArrayList<User> SelectAllData()
	  {
		  ArrayList<User> list = null;
		  try
		  {
			  list = new ArrayList<User>();
			  SQLiteDatabase db = this.getReadableDatabase();
			  // Reads every user row, so more than one profile is returned if InsertData ran more
			  // than once without deleteAllUserRecord.
			  String strSQL = "SELECT  * FROM user";
			  Cursor cursor=db.rawQuery(strSQL,null);
			  if(cursor!=null)
			  {
				  if(cursor.moveToFirst())
				  {
					  do
					  {
						  String localID = cursor.getString(0);
						  String userID = cursor.getString(1);
						  String createDate = cursor.getString(2);
						  String facebookID = cursor.getString(3);
						  String profilePic = cursor.getString(4);
						  String name = cursor.getString(5);
						  String surname = cursor.getString(6);
						  String email = cursor.getString(7);
						  String phone  = cursor.getString(8);
						  
						  // The last three User constructor arguments are always passed as null.
						  list.add(new User(localID, userID, createDate, facebookID, profilePic, name, surname, email, phone,null, null, null));
					  }while(cursor.moveToNext());
				  }
			  }
			  cursor.close();
			  db.close();
		  }
		  catch(Exception e)
		  {
			  // Unlike the other selects, the exception is dropped without a stack trace; null
			  // still signals the failure.
			  list = null;
		  }
		  return list;
	  }
	  
	  public boolean checkAddedFavoriteCity(String email, String geoid)
	  {
		  boolean isAdded = false;
		  // No try block here, so a database exception propagates to the caller instead of
		  // becoming false.
		  SQLiteDatabase db = this.getReadableDatabase();
		  String strSQL = "SELECT  * FROM travel_fav WHERE email = ? AND geoid = ?";
		  Cursor cursor=db.rawQuery(strSQL,new String[]{String.valueOf(email), String.valueOf(geoid)});
		  if(cursor!=null)
		  {
			  if(cursor.moveToFirst())
			  {
				  // One matching row is enough; duplicate favourites still give true.
				  isAdded = true;
			  }
			  cursor.close();
		  }
		  db.close();
		  return isAdded;
	  }
	  public boolean checkAddedFavoriteAttraction(String email, String attractionName)
	  {
		  boolean isAdded = false;
		  SQLiteDatabase db = this.getReadableDatabase();
		  // Exact equality on attractionName, not the substring LIKE used in the travel-info
		  // search.
		  String strSQL = "SELECT  * FROM travel_fav WHERE email = ? AND attractionName = ?";
		  Cursor cursor=db.rawQuery(strSQL,new String[]{String.valueOf(email), String.valueOf(attractionName)});
		  if(cursor!=null)
		  {
			  if(cursor.moveToFirst())
			  {
				  isAdded = true;
			  }
			  cursor.close();
		  }
		  db.close();
		  return isAdded;
	  }
	 
	  public long UpdateData(String profilePic, 
							  String localID,
				  			  String name, 
	  						  String email,
	  						  String phone)
	  {
		  // Returns the number of rows changed, 0 when no user has that localID, and -1 on
		  // exception; userID, surname and the other columns keep their values.
		  long returnUpdate = 0;
		  try
		  {
			  SQLiteDatabase db = this.getWritableDatabase();
			  ContentValues Val = new ContentValues();
			  Val.put("profilePic", profilePic);
			  Val.put("name", name);
			  Val.put("email", email);
			  Val.put("phone", phone);
			  returnUpdate = db.update(TABLE_USER, Val, " localID = ?" ,new String[]{String.valueOf(localID)} );
			  db.close(); 
		  }
		  catch(Exception e)
		  {
			  returnUpdate = -1;
		  }
		  return returnUpdate;
	  }
	  //delete All users
	   public void deleteAllUserRecord()
	   {
		   SQLiteDatabase db = this.getWritableDatabase();
		   // Removes every user row and leaves the connection open; SQLite's AUTOINCREMENT counter
		   // is not reset, so the next localID continues from the old maximum.
		   db.execSQL("delete from "+ TABLE_USER);
	   }
	   //delete "remind id"
	   public long deleteRemindIdRecord(String remindId)
	   {
		   // Returns the number of rows removed: 1 for a matching id, 0 for none, -1 on exception.
		   long deletedRows = 0;
		   try
		   {
			   SQLiteDatabase db = this.getWritableDatabase();
			   deletedRows = db.delete(TABLE_REMIND_ME, " remindId = ?" ,new String[]{String.valueOf(remindId)});
			   db.close();
		   }
		   catch(Exception e)
		   {
			   deletedRows = -1;
		   }
		   return deletedRows;
	   }
	   //delete "travel" favorite
	   public long deleteFavoriteTravel(String travelFavId)
	   {
		   long deletedRows = 0;
		   try
		   {
			   SQLiteDatabase db = this.getWritableDatabase();
			   // Removes one favourite by key, whether it was saved as a city or an attraction.
			   deletedRows = db.delete(TABLE_TRAVEL_FAV, " travelFavId = ?" ,new String[]{String.valueOf(travelFavId)});
			   db.close();
		   }
		   catch(Exception e)
		   {
			   deletedRows = -1;
			   e.printStackTrace();
		   }
		   return deletedRows;
	   }
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Runs for any version increase, whatever oldVersion is, then rebuilds empty tables, so
		// every stored row is lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMIND_ME); 
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAVEL_EXP); 
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAVEL_FAV);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
		
		onCreate(db);
	}
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Without this override, SQLiteOpenHelper's default throws when the stored version is
		// higher, so opening the database after a downgrade would fail.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMIND_ME); 
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAVEL_EXP); 
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAVEL_FAV);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
		
		onCreate(db);
	}
}
