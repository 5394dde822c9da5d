package ixvavo.bluevideoplayer.hdvideoplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HDMXPlayerDbHelper extends SQLiteOpenHelper {
    /**
     * Constructor that calls constructor of super class SQLiteOpenHelper(context,database name,version);
     *
     * @param context - Context of an activity
     */
    public HDMXPlayerDbHelper(Context context) {
        // Passing null for the cursor factory uses the default cursor; the version number decides
        // whether onUpgrade runs on an existing install.
        super(context, HDMXPlayerDbConstant.DATABASE_NAME, null, HDMXPlayerDbConstant.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //Creating table of our database
        sqLiteDatabase.execSQL(HDMXPlayerDbConstant.CREATE_TABLE);

    }

    /**
     * Any version bump drops the table and recreates it, so every saved duration and percentage is
     * lost on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        //Drop table of database if it is already exists
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + HDMXPlayerDbConstant.TABLE_NAME);
        //Create table
        onCreate(sqLiteDatabase);
    }

    /**
     * It is use to insert data as per required value in our database table
     *
     * @param name       - name of video
     * @param duration   - duration of video
     * @param percentage - percentage of video
     * @return - long value which tells that value inserted or not
     */
    public long insertData(String name, long duration, int percentage) {
        //Get writable database
        SQLiteDatabase db = this.getWritableDatabase();
        //Create object of ContentValues
        ContentValues contentValues = new ContentValues();
        //Put values to contentValues object
        contentValues.put(HDMXPlayerDbConstant.COLUMN_NAME, name);
        // The long duration is stored in an INTEGER column, which SQLite holds as a 64-bit value,
        // so no range is lost here.
        contentValues.put(HDMXPlayerDbConstant.COLUMN_DURATION, duration);
        contentValues.put(HDMXPlayerDbConstant.COLUMN_PERCENTAGE, percentage);
        //insert data using insert method
        long id = db.insert(HDMXPlayerDbConstant.TABLE_NAME, null, contentValues);
        // The handle is closed after each insert, so the returned row id (or -1 on failure) is the
        // only result the caller gets.
        db.close();
        //return long value that tell you data inserted or not
        return id;
    }

    /**
     * It is use to update data of our table in Database
     *
     * @param hdmxPlayerDbModel - ModelClass object that gives name,duration and percentage of video to update our record
     * @return - number of rows updated
     */
    public int updateData(HDMXPlayerDbModel hdmxPlayerDbModel) {
        //create object of Database
        SQLiteDatabase db = this.getWritableDatabase();
        //Create object of ContentValues
        ContentValues contentValues = new ContentValues();
        //Put values to contentValues object
        contentValues.put(HDMXPlayerDbConstant.COLUMN_NAME, hdmxPlayerDbModel.getName());
        // Every column is overwritten, including name, so the model must carry all current values
        // and not only the changed ones.
        contentValues.put(HDMXPlayerDbConstant.COLUMN_DURATION, hdmxPlayerDbModel.getDuration());
        contentValues.put(HDMXPlayerDbConstant.COLUMN_PERCENTAGE, hdmxPlayerDbModel.getPercentage());
        //return updated value
        return db.update(HDMXPlayerDbConstant.TABLE_NAME, contentValues, HDMXPlayerDbConstant.COLUMN_ID + " = ?",
                new String[]{String.valueOf(hdmxPlayerDbModel.getId())});
    }

    /**
     * It is use to get all video percentage and duration data
     *
     * @return -Arraylist of videoDurations
     */
    public ArrayList<HDMXPlayerDbModel> getAllDurationFiles() {
        //Create object of ArrryList of video duration
        ArrayList<HDMXPlayerDbModel> videoDurationArrayList = new ArrayList<>();
        //Create object of database
        SQLiteDatabase db = this.getWritableDatabase();
        //Retrieve all data from database table using rawQuery()
        String selectQuery = "SELECT * FROM " + HDMXPlayerDbConstant.TABLE_NAME;
        //Execute Query
        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            // Each row becomes a new model object; an empty table skips the loop and returns an
            // empty list.
            do {
                HDMXPlayerDbModel videoDuration = new HDMXPlayerDbModel();
                videoDuration.setId(c.getInt(c.getColumnIndex(HDMXPlayerDbConstant.COLUMN_ID)));
                videoDuration.setName(c.getString(c.getColumnIndex(HDMXPlayerDbConstant.COLUMN_NAME)));
                // Duration is read back with getLong, matching the long written by insertData.
                videoDuration.setDuration(c.getLong(c.getColumnIndex(HDMXPlayerDbConstant.COLUMN_DURATION)));
                videoDuration.setPercentage(c.getInt(c.getColumnIndex(HDMXPlayerDbConstant.COLUMN_PERCENTAGE)));
                videoDurationArrayList.add(videoDuration);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        //return All video duration
        return videoDurationArrayList;
    }

    /**
     * It is use to get particular Id video data from database table
     *
     * @param _id - Id of video to get data of that video from database
     * @return - model class object which give data about requested id of video
     */
    public HDMXPlayerDbModel getSingleFileFromDb(int _id) {
        //get readable database
        SQLiteDatabase db = this.getReadableDatabase();
        //Create cursor object
        Cursor cursor = db.query(HDMXPlayerDbConstant.TABLE_NAME, new String[]{HDMXPlayerDbConstant.COLUMN_ID, HDMXPlayerDbConstant.COLUMN_NAME, HDMXPlayerDbConstant.COLUMN_PERCENTAGE, HDMXPlayerDbConstant.COLUMN_DURATION}, HDMXPlayerDbConstant.COLUMN_ID + "=?",
                new String[]{String.valueOf(_id)}, null, null, null, null);
        //Move to the first row of the result
        if (cursor != null) {
            // If no row has this id, moveToFirst returns false and the getters below throw, so
            // callers must pass an id that exists.
            cursor.moveToFirst();
        }
        //Create object of ModelClass
        HDMXPlayerDbModel hdmxPlayerDbModel = new HDMXPlayerDbModel();
        //Set data to responsible value in model class object
        hdmxPlayerDbModel.setId(cursor.getInt(cursor.getColumnIndex(HDMXPlayerDbConstant.COLUMN_ID)));
        hdmxPlayerDbModel.setName(cursor.getString(cursor.getColumnIndex(HDMXPlayerDbConstant.COLUMN_NAME)));
        // Duration is read with getInt here, unlike getAllDurationFiles, so values above the int
        // range come back truncated.
        hdmxPlayerDbModel.setDuration(cursor.getInt(cursor.getColumnIndex(HDMXPlayerDbConstant.COLUMN_DURATION)));
        hdmxPlayerDbModel.setPercentage(cursor.getInt(cursor.getColumnIndex(HDMXPlayerDbConstant.COLUMN_PERCENTAGE)));
        //close cursor
        cursor.close();
        //return data
        return hdmxPlayerDbModel;
    }

    /**
     * it is use to delete value from database table with the help of id
     *
     * @param hdmxPlayerDbModel - model class object to give Id of requested video data
     */
    public void deleteNote(HDMXPlayerDbModel hdmxPlayerDbModel) {
        //Get Writable database
        SQLiteDatabase db = this.getWritableDatabase();
        //Delete Data with the help of id of video
        db.delete(HDMXPlayerDbConstant.TABLE_NAME, HDMXPlayerDbConstant.COLUMN_ID + " = ?",
                new String[]{String.valueOf(hdmxPlayerDbModel.getId())});
        //Close database
        db.close();
    }
}
