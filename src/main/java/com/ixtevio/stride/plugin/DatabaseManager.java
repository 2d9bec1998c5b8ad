/*
 * Stores location fixes in a local SQLite database named locations, with one table of lat, lon and
 * time rows, and reads back the rows newer than a given time. Each data method calls open first.
 * open opens or creates the database on first use and keeps the handle in _database for later
 * calls. The table is created with IF NOT EXISTS, so reopening keeps existing rows.
 * LocationService writes through Clear and Insert, and AndroidBridge reads through SinceJSON.
 */
package com.ixtevio.stride.plugin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager {
    Context _ctx;
    SQLiteDatabase _database;

    final String TABLE = "LocationPoint";
    final String LAT_KEY = "lat";
    final String LON_KEY = "lon";
    final String TIME_KEY = "time";


    public DatabaseManager(Context ctx) {
        _ctx = ctx;
    }


    public void Clear() {
        open();
        Log.d("location", "Clear database");
        try{
            // WHERE 1 matches every row, so this empties the table but keeps the table itself.
            _database.execSQL("DELETE FROM " + TABLE + " WHERE 1");
        }catch (Exception e){
            Log.d("location", "Failed to clear database");
        }
    }

    public void Insert(double lat, double lon, long time) {
        open();
        Log.d("location", "Insert lat=" + lat + " lon=" + lon + " time=" + time);
        // LocationService passes Location.getTime here, so time holds epoch milliseconds.
        _database.execSQL("INSERT INTO " + TABLE + " (" + LAT_KEY + ", " + LON_KEY + ", " + TIME_KEY + ") VALUES (" + lat + ", " + lon + ", " + time + ");");
    }

    /**
     * A JSONException stops the loop; the trace is printed and the array built so far is still
     * returned.
     */
    public String SinceJSON(long time){
        List<BackgroundLatLon> points = Since(time);
        JSONArray array = new JSONArray();
        try {
            for (BackgroundLatLon point: points){
                JSONObject obj = new JSONObject();
                obj.put("latitude", point.latitude);
                obj.put("longitude", point.longitude);
                obj.put("time", point.time);
                array.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    List<BackgroundLatLon> Since(long time) {
        open();

        // The comparison is strict and the order descending. For example, with rows at 1000, 2000
        // and 3000 and time 2000, only the row at 3000 is returned.
        Cursor cur = _database.rawQuery("select * from " + TABLE + " where " + TIME_KEY + " > " + time + " order by " + TIME_KEY + " desc", null);
        List<BackgroundLatLon> points = new ArrayList<>();
        while (cur.moveToNext()) {
            BackgroundLatLon point = new BackgroundLatLon();
            point.latitude = cur.getDouble(cur.getColumnIndex(LAT_KEY));
            point.longitude = cur.getDouble(cur.getColumnIndex(LON_KEY));
            // The long time is widened into the double field of BackgroundLatLon.
            point.time = cur.getLong(cur.getColumnIndex(TIME_KEY));
            points.add(point);
        }
        cur.close();

        return points;
    }

    void open() {
        // already open
        if(_database != null){
            return;
        }
        try {
            File db = _ctx.getDatabasePath("locations");
            // Creates the databases directory when it is absent, so openOrCreateDatabase has
            // somewhere to create the file.
            if (!db.getParentFile().exists())
                db.getParentFile().mkdirs();

            _database = SQLiteDatabase.openOrCreateDatabase(db, null);

        } catch (Exception e) {
            Log.e("location", e.getMessage());
            // _database stays null here, so the next open call tries again from the start.
            return;
        }

        try {
            // Add main table
            _database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, " + LAT_KEY + " DOUBLE, " + LON_KEY + " DOUBLE, " + TIME_KEY + " TIMESTAMP);");

        } catch (Throwable e) {
            e.printStackTrace();
            // Assume by default that the error means the table already exists
            Log.d("location", "error setting db schema, it probably exists already", e);
        }
    }
}
