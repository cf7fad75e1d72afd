/*
 * Stores lists of folder, zip, image and app entries in one SQLite file and hands them back as
 * small value objects. Each table maps to one value class by column position: Directories to
 * Kumquat, Shimmer to Loquat, Backgrounds to Juniperberry, Overlay to Lime, Sticker to Longan,
 * ABCs to Jambul and AppMaster to Jujube. createDatabase has to run before the readers, because a
 * query on a missing table throws, is caught and then looks just like an empty table. Every method
 * swallows its own exceptions, so callers get 0, an empty list or a partial list instead of an
 * error. A null value for a ? placeholder also throws when bound and ends the same way.
 */
package com.bridato.photoeditor.roti;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bridato.photoeditor.Jackfruit.Jambul;
import com.bridato.photoeditor.Jackfruit.Jujube;
import com.bridato.photoeditor.Jackfruit.Juniperberry;
import com.bridato.photoeditor.Jackfruit.Kumquat;
import com.bridato.photoeditor.Jackfruit.Lime;
import com.bridato.photoeditor.Jackfruit.Longan;
import com.bridato.photoeditor.Jackfruit.Loquat;
import com.bridato.photoeditor.halibut.dogs;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Helper over the local SQLite file Shayari.db. Context and connection are static, so every
 * instance shares the last context passed in. Each method that opens the database also closes it
 * in finally before returning.
 */
public class Boysenberry {
	private static Context context;
	/**
	 * Each opening method reassigns this shared handle, so after any call it holds the last
	 * connection opened, already closed.
	 */
	static SQLiteDatabase myDatabase;
	/**
	 * A bare name, so Context.openOrCreateDatabase keeps the file in the app's private database
	 * folder.
	 */
	public static String DATABASE_NAME = "Shayari.db";
	public String TAG = "Boysenberry";
	/**
	 * The readers map rows by column index, so AMID through Status must stay in this order to
	 * match the eight Jujube constructor arguments.
	 */
	private static final String CREATE_AppMaster = "CREATE TABLE IF NOT EXISTS AppMaster"+ 
			"(AMID INTEGER, DAID INTEGER ,PackageName Text, AppName Text, IconPath Text, FullScreenPath Text, Category Text, Status Text);";
	
	/**
	 * Each row points by AMID at an AppMaster row, and getTodayAppData joins the two.
	 */
	private static final String CREATE_TodayTrandingMaster = "CREATE TABLE IF NOT EXISTS TodayTrandingMaster"+
			"(TTID INTEGER, AMID INTEGER);";
	
	/**
	 * Read by index as Kumquat(CategoryName, DirName, Smallpreview) in getAllData,
	 * getAllCategoryName and getAllDataByCategory, so the column order must stay.
	 */
	private static final String CREATE_Directories = "CREATE TABLE IF NOT EXISTS Directories"+
			"(CategoryName TEXT, DirName TEXT, Smallpreview TEXT);";
	/**
	 * Read by index as Loquat(DirName, ZipName, Smallpreview) in getAllShimmerData;
	 * CheckShimmerRecord counts rows by DirName.
	 */
	private static final String CREATE_Shimmer = "CREATE TABLE IF NOT EXISTS Shimmer"+
			"(DirName TEXT, ZipName TEXT, Smallpreview TEXT);";
	/**
	 * Read as Juniperberry(CategoryName, ImageName) in getAllBackgrounds.
	 */
	private static final String CREATE_Backgrounds = "CREATE TABLE IF NOT EXISTS Backgrounds"+
			"(CategoryName TEXT, ImageName TEXT);";
	/**
	 * The first column has the same name as the table; getAllOverlay groups by it,
	 * getOverlayByCategory filters on it, and rows are read as Lime(Overlay, Favicon, Images).
	 */
	private static final String CREATE_Overlay = "CREATE TABLE IF NOT EXISTS Overlay"+
			"(Overlay TEXT, Favicon TEXT, Images TEXT);";
	
	/**
	 * Read as Longan(CategoryName, Images) by getStickerByCategory and getAllStrickers.
	 */
	private static final String CREATE_Sticker = "CREATE TABLE IF NOT EXISTS Sticker"+
			"(CategoryName TEXT, Images TEXT);";
	
	/**
	 * Its key column is ABCCategoryName, not CategoryName, so getNoOfRecordByCategory and
	 * DeleteAllRecordByCategory fail on it; rows are read as Jambul(ABCCategoryName, ABC).
	 */
	private static final String CREATE_ABCs = "CREATE TABLE IF NOT EXISTS ABCs"+
			"(ABCCategoryName Text, ABC TEXT);";

	public Boysenberry(Context context) {
		Boysenberry.context = context;
	}

	/**
	 * Creates all eight tables. IF NOT EXISTS makes repeat calls no-ops, and an existing table
	 * keeps its old columns even if a definition here changes. If one statement throws, the tables
	 * after it are not created.
	 */
	public void createDatabase() {
		try {
			// Opening creates the file when it is missing, so this call is also what first makes
			// Shayari.db.
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Log.e(TAG,"Step 1");
			
			myDatabase.execSQL(CREATE_Directories);
			myDatabase.execSQL(CREATE_Shimmer);
			myDatabase.execSQL(CREATE_Backgrounds);
			myDatabase.execSQL(CREATE_Overlay);	
			myDatabase.execSQL(CREATE_Sticker);
			myDatabase.execSQL(CREATE_ABCs);		
			myDatabase.execSQL(CREATE_AppMaster);
			myDatabase.execSQL(CREATE_TodayTrandingMaster);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
	}
	/**
	 * Counts rows in Directories, the same result as getNoOfRecord("Directories").
	 */
	public int getPIPMasterSize(){
		int counter=0;
		String query = "SELECT * FROM Directories";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			// The result is the number of rows the cursor holds, so an empty table gives 0, the
			// same as a failed query.
			Cursor resultset = myDatabase.rawQuery(query, null);
			counter = resultset.getCount();
			resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return counter;
	}

	/**
	 * Returns 0 on any error, so 0 can mean empty or failed. The name is spliced into the SQL
	 * because a ? placeholder cannot stand for a table name, so pass only one of the tables
	 * created above.
	 */
	public int getNoOfRecord(String tablename) {
		int counter = 0;

		String query = "SELECT * FROM " + tablename;
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Cursor resultset = myDatabase.rawQuery(query, null);
			counter = resultset.getCount();
			resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}

		return counter;
	}
	
	/**
	 * Uses the caller's already open database and leaves it open, so the caller owns opening and
	 * closing it. Returns 0 on any error.
	 */
	public int CheckShimmerRecord(String DirName,SQLiteDatabase _myDatabase) {
		int counter = 0;

		// A count above 0 means at least one row has this DirName; with duplicates the count says
		// how many.
		String query = "SELECT * FROM Shimmer WHERE DirName =?";
		try {			
			Cursor resultset = _myDatabase.rawQuery(query, new String[]{DirName});
			counter = resultset.getCount();
			resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return counter;
	}
	
	/**
	 * Same contract as CheckShimmerRecord, counting Sticker rows with this CategoryName on the
	 * caller's open handle.
	 */
	public int CheckStickersRecord(String CategoryName,SQLiteDatabase _myDatabase) {
		int counter = 0;

		String query = "SELECT * FROM Sticker WHERE CategoryName =?";
		try {			
			Cursor resultset = _myDatabase.rawQuery(query, new String[]{CategoryName});
			counter = resultset.getCount();
			resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return counter;
	}
	
	/**
	 * Same contract again, but the match is on ABCCategoryName, the ABCs table's own key column.
	 */
	public int CheckABCsRecord(String CategoryName,SQLiteDatabase _myDatabase) {
		int counter = 0;
		String query = "SELECT * FROM ABCs WHERE ABCCategoryName =?";
		try {			
			Cursor resultset = _myDatabase.rawQuery(query, new String[]{CategoryName});
			counter = resultset.getCount();
			resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return counter;
	}
	
	/**
	 * The named table must have a CategoryName column, which here means Directories, Backgrounds
	 * or Sticker. AppMaster only has Category, so a query on it fails and returns 0.
	 */
	public int getNoOfRecordByCategory(String tablename,String Category) {
		int counter = 0;

		// The table name sits in single quotes, which SQLite accepts as a table name here; only
		// the category goes through the ? placeholder.
		String query = "SELECT * FROM '" + tablename + "' WHERE CategoryName=?";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Cursor resultset = myDatabase.rawQuery(query, new String[]{Category});
			counter = resultset.getCount();
			resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}

		return counter;
	}

	/**
	 * Removes every row but keeps the table. The same table-name rule applies as in getNoOfRecord.
	 */
	public void DeleteAllRecord(String TableName){
		// With no WHERE clause every row goes, and a call on a missing table only prints the
		// error.
		String query="DELETE FROM "+TableName;
		try{
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			myDatabase.execSQL(query);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			myDatabase.close();
		}
	}

	/**
	 * The same table rule applies as in getNoOfRecordByCategory. On error nothing is deleted and
	 * the exception is only printed.
	 */
	public void DeleteAllRecordByCategory(String TableName,String CategoryName){
		String query="DELETE FROM '"+TableName+"' WHERE CategoryName=?";
		try{
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			// The category is bound as an argument, so its text is never parsed as SQL; a category
			// with no rows deletes nothing.
			myDatabase.execSQL(query, new Object[]{CategoryName});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			myDatabase.close();
		}
	}
	/**
	 * Reads AppMaster rows whose DAID equals dogs.DAID, in whatever order SQLite scans them, since
	 * there is no ORDER BY.
	 */
	public ArrayList<Jujube> getAppdata() {
		ArrayList<Jujube> appDataBeanses = new ArrayList<>();
		// DAID is spliced in without quotes, so it is compared as a bare value against the integer
		// column.
		String query = "SELECT * FROM AppMaster WHERE DAID="+dogs.DAID;
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Cursor resultset = myDatabase.rawQuery(query, null);
			// A NULL column reaches Jujube as null, since getString returns null for it.
			while (resultset.moveToNext()) {
				// Integer columns such as AMID and DAID are read back as strings.
				Jujube appDataBeans = new Jujube(
						resultset.getString(0),resultset.getString(1),resultset.getString(2),
						resultset.getString(3),resultset.getString(4),resultset.getString(5),resultset.getString(6),resultset.getString(7));

				appDataBeanses.add(appDataBeans);
			}resultset.close();
		} catch (Exception e) {
			// Errors are only printed. The method then returns the rows read before the failure,
			// possibly an empty list.
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return appDataBeanses;
	}
	/**
	 * Errors are handled as in getAppdata, printed with the rows read so far returned, but no DAID
	 * filter is applied here.
	 */
	public ArrayList<Jujube> getTodayAppData() {
	ArrayList<Jujube> appDataBeanses = new ArrayList<>();
	// This is an inner join, so apps without a TodayTrandingMaster row are left out, and an AMID
	// listed twice there yields the app twice. a.* keeps AppMaster's column order for the index
	// reads below.
	String query = "SELECT a.* FROM AppMaster a, TodayTrandingMaster t WHERE a.AMID=t.AMID";
	try {
		myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
		Cursor resultset = myDatabase.rawQuery(query, null);
		while (resultset.moveToNext()) {
			Jujube appDataBeans = new Jujube(
					resultset.getString(0),resultset.getString(1),resultset.getString(2),
					resultset.getString(3),resultset.getString(4),resultset.getString(5),resultset.getString(6),resultset.getString(7));

			appDataBeanses.add(appDataBeans);
		}resultset.close();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		myDatabase.close();
	}

	return appDataBeanses;
}
	/**
	 * Every Directories row, one Kumquat each, in SQLite's scan order.
	 */
	public Collection<? extends Kumquat> getAllData() {
		ArrayList<Kumquat> appDataBeanses = new ArrayList<>();
		String query = "SELECT * FROM Directories";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Cursor resultset = myDatabase.rawQuery(query, null);
			while (resultset.moveToNext()) {
				Kumquat appDataBeans = new Kumquat(
						resultset.getString(0),resultset.getString(1),resultset.getString(2));
				appDataBeanses.add(appDataBeans);
			}resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}

		return appDataBeanses;
	}
	public Collection<? extends Kumquat> getAllCategoryName() {
		ArrayList<Kumquat> appDataBeanses = new ArrayList<>();
		// With SELECT * and GROUP BY, SQLite returns one row per CategoryName and takes DirName
		// and Smallpreview from one arbitrary row of that group. For example, three Directories
		// rows in one category give a single Kumquat.
		String query = "SELECT * FROM Directories GROUP BY CategoryName";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Cursor resultset = myDatabase.rawQuery(query, null);
			while (resultset.moveToNext()) {
				Kumquat appDataBeans = new Kumquat(
						resultset.getString(0),resultset.getString(1),resultset.getString(2));
				appDataBeanses.add(appDataBeans);
			}resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return appDataBeanses;
	}
	/**
	 * The = match is exact and case-sensitive under SQLite's default text comparison, so "Love"
	 * does not match "love".
	 */
	public Collection<? extends Kumquat> getAllDataByCategory(String CategoryName) {
		ArrayList<Kumquat> appDataBeanses = new ArrayList<>();
		String query = "SELECT * FROM Directories WHERE CategoryName = ?";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Cursor resultset = myDatabase.rawQuery(query, new String[]{CategoryName});
			while (resultset.moveToNext()) {
				Kumquat appDataBeans = new Kumquat(
						resultset.getString(0),resultset.getString(1),resultset.getString(2));
				appDataBeanses.add(appDataBeans);
			}resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return appDataBeanses;
	}
	/**
	 * Despite its name, background is matched against CategoryName, returning every image row of
	 * that category.
	 */
	public Collection<? extends Juniperberry> getAllBackgrounds(String background) {
	 ArrayList<Juniperberry> appDataBeanses = new ArrayList<>();
	 String query = "SELECT * FROM Backgrounds WHERE CategoryName=?";
	 try {
		 myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
		 Cursor resultset = myDatabase.rawQuery(query, new String[]{background});
		 while (resultset.moveToNext()) {
			 Juniperberry appDataBeans = new Juniperberry(resultset.getString(0),resultset.getString(1));
			 appDataBeanses.add(appDataBeans);
		 }resultset.close();
	 } catch (Exception e) {
		 e.printStackTrace();
	 } finally {
		 myDatabase.close();
	 }
	 return appDataBeanses;
 }
	public Collection<? extends Lime> getAllOverlay() {
		ArrayList<Lime> appDataBeanses = new ArrayList<>();
		// Same grouping as the category queries: one Lime per Overlay value, with Favicon and
		// Images taken from one row of that group.
		String query = "SELECT * FROM Overlay GROUP BY Overlay";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Cursor resultset = myDatabase.rawQuery(query, null);
			while (resultset.moveToNext()) {
				Lime appDataBeans = new Lime(resultset.getString(0),resultset.getString(1),resultset.getString(2));
				appDataBeanses.add(appDataBeans);
			}resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return appDataBeanses;
	}

	/**
	 * cid is compared with the Overlay column, so this returns every Favicon and Images row of one
	 * overlay, the rows that getAllOverlay reduces to a single entry.
	 */
	public Collection<? extends Lime> getOverlayByCategory(String cid){
		ArrayList<Lime> appDataBeanses = new ArrayList<>();
		String query = "SELECT * FROM Overlay WHERE Overlay = ?";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Cursor resultset = myDatabase.rawQuery(query, new String[]{cid});
			while (resultset.moveToNext()) {
				Lime appDataBeans = new Lime(resultset.getString(0),resultset.getString(1),resultset.getString(2));
				appDataBeanses.add(appDataBeans);
			}resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}

		return appDataBeanses;
	}
	/**
	 * All Sticker rows of one category, the rows that getAllStrickers reduces to a single entry.
	 */
	public Collection<? extends Longan> getStickerByCategory(String cid){
		ArrayList<Longan> appDataBeanses = new ArrayList<>();
		String query = "SELECT * FROM Sticker WHERE CategoryName = ?";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Cursor resultset = myDatabase.rawQuery(query, new String[]{cid});
			while (resultset.moveToNext()) {
				Longan appDataBeans = new Longan(resultset.getString(0),resultset.getString(1));
				appDataBeanses.add(appDataBeans);
			}resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}

		return appDataBeanses;
	}
	public Collection<? extends Longan> getAllStrickers() {
		ArrayList<Longan> appDataBeanses = new ArrayList<>();
		// Returns one Longan per category, with Images taken from one arbitrary row of that group.
		String query = "SELECT * FROM Sticker GROUP BY CategoryName";

		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Cursor resultset = myDatabase.rawQuery(query, null);
			while (resultset.moveToNext()) {
				Longan appDataBeans = new Longan(resultset.getString(0),resultset.getString(1));
				appDataBeanses.add(appDataBeans);
			}resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return appDataBeanses;
	}
	/**
	 * Every Shimmer row with no grouping, so a DirName stored twice appears twice.
	 */
	public Collection<? extends Loquat> getAllShimmerData() {
		ArrayList<Loquat> appDataBeanses = new ArrayList<>();
		String query = "SELECT * FROM Shimmer";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Cursor resultset = myDatabase.rawQuery(query, null);
			while (resultset.moveToNext()) {
				Loquat appDataBeans = new Loquat(
						resultset.getString(0),resultset.getString(1),resultset.getString(2));
				appDataBeanses.add(appDataBeans);
			}resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return appDataBeanses;
	}

	public Collection<? extends Jambul> getAllABCsByCategory() {
		ArrayList<Jambul> appDataBeanses = new ArrayList<>();
		// Returns one Jambul per ABCCategoryName, with ABC taken from one arbitrary row of that
		// group.
		String query = "SELECT * FROM ABCs GROUP BY ABCCategoryName";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Cursor resultset = myDatabase.rawQuery(query, null);
			while (resultset.moveToNext()) {
				Jambul appDataBeans = new Jambul(resultset.getString(0),resultset.getString(1));
				appDataBeanses.add(appDataBeans);
			}resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return appDataBeanses;
	}
	/**
	 * All letters of one ABCCategoryName, the rows that getAllABCsByCategory reduces to one per
	 * group.
	 */
	public Collection<? extends Jambul> getAllABCs(String CName) {
		ArrayList<Jambul> appDataBeanses = new ArrayList<>();
		String query = "SELECT * FROM ABCs WHERE ABCCategoryName=?";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			Cursor resultset = myDatabase.rawQuery(query, new String[]{CName});
			while (resultset.moveToNext()) {
				Jambul appDataBeans = new Jambul(resultset.getString(0),resultset.getString(1));
				appDataBeanses.add(appDataBeans);
			}resultset.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return appDataBeanses;
	}
}
