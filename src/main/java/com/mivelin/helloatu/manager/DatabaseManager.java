/*
 * Creates and reads the crime table in helloatu.db. SQLiteOpenHelper calls onCreate the first time
 * the version 1 database is opened, and getCrimeById queries one row back into a Crime.
 * CRIME_COLUMNS feeds both the CREATE statement and the query's projection, so the table and the
 * keys Crime reads come from one list.
 */
package com.mivelin.helloatu.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mivelin.helloatu.dao.Crime;

/**
 * The app's database: the table crime holds one stored crime report a row, a TEXT column for each
 * value of Crime, named as it is.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    static final String[] CRIME_COLUMNS = {
            "crimeInfo", "placeOfCrime", "districtOrCountry", "thana",
            "informerName", "informerPhone", "informerEmail", "informerNID", "informerAddress",
            "placeOfInformer", "informerDistrictOrCountry", "informerThana",
            "infoImageFilename", "infoImageContent", "infoDocumentFilename", "infoDocumentContent",
            "infoVideoFilename", "infoVideoContent", "infoAudioFilename", "infoAudioContent" };

    public DatabaseManager( Context context ) {
        super( context, "helloatu.db", null, 1 );
    }

    @Override
    public void onCreate( SQLiteDatabase db ) {
        // The join puts " TEXT, " between names and the last " TEXT" closes the list; for example,
        // {a, b} gives "a TEXT, b TEXT".
        db.execSQL( "CREATE TABLE crime ( _id INTEGER PRIMARY KEY, "
                + TextUtils.join( " TEXT, ", CRIME_COLUMNS ) + " TEXT )" );
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
    }

    /**
     * The crime of the row with this _id, or null when there is none.
     */
    public Crime getCrimeById( Long id ) {
        // The id is bound as text and converted by the column's integer affinity; a null id
        // becomes "null", which matches no row.
        Cursor cursor = getReadableDatabase().query( "crime", CRIME_COLUMNS, "_id = ?",
                new String[]{ String.valueOf( id ) }, null, null, null );
        try {
            if ( !cursor.moveToFirst() ) {
                return null;
            }
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues( cursor, values );
            return new Crime( values );
        } finally {
            cursor.close();
        }
    }

}
