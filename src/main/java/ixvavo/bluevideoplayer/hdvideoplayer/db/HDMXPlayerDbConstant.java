/*
 * Names the SQLite database, its single table and four columns, the schema version, and the CREATE
 * TABLE statement built from those names.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.db;

public class HDMXPlayerDbConstant {

    public static final String DATABASE_NAME = "video_duration";
    public static final String TABLE_NAME = "duration_table";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_PERCENTAGE = "percentage";
    public  static final int DATABASE_VERSION=1;
    /**
     * Expands to CREATE TABLE duration_table(id INTEGER PRIMARY KEY AUTOINCREMENT,name
     * TEXT,duration INTEGER,percentage INTEGER), so renaming a column constant changes the schema.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_NAME + " TEXT," + COLUMN_DURATION + " INTEGER," + COLUMN_PERCENTAGE + " INTEGER" + ")";

}
