package mellero.monish.spotwelding.mungiengineers.assymbly.databse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The assembly lines that sign-in brings from the web service (GetAssyLines), kept on the device
 * for the running-stages drop-down.
 */
public class dbAssyData extends SQLiteOpenHelper {

    private static final String TABLE_ASSY_LINE = "tblAssyLine";

    public dbAssyData(Context context) {
        super(context, "dbAssyData", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ASSY_LINE + " (AssyLine TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the kept lines with those of a GetAssyLines reply, each an object with AssyLine.
     */
    public void InsertAssyLines(JSONArray pJsonLines) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_ASSY_LINE, null, null);
        for (int lIntCnt = 0; lIntCnt < pJsonLines.length(); lIntCnt++) {
            ContentValues values = new ContentValues();
            values.put("AssyLine", pJsonLines.getJSONObject(lIntCnt).getString("AssyLine"));
            db.insert(TABLE_ASSY_LINE, null, values);
        }
        db.close();
    }

    /**
     * The kept lines: each row's value of the column pStrColumn ("AssyLine").
     */
    public ArrayList<String> GetAssyLines(String pStrColumn) {
        ArrayList<String> lLstAssyLine = new ArrayList<String>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_ASSY_LINE, null, null, null, null, null, null);
        int lIntColumn = cursor.getColumnIndexOrThrow(pStrColumn);
        while (cursor.moveToNext()) {
            lLstAssyLine.add(cursor.getString(lIntColumn));
        }
        cursor.close();
        db.close();
        return lLstAssyLine;
    }
}
