package mellero.monish.spotwelding.com.mungiengineerspvtltd.dataholder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept between runs (the web-service link and its parts that Settings saves), in the app's
 * shared preferences. A value never saved reads as "".
 */
public class DataHolder {

    private SharedPreferences mPreferences;

    public DataHolder(Context context) {
        mPreferences = context.getSharedPreferences("DataHolder", Context.MODE_PRIVATE);
    }

    public String getData(String key) {
        return mPreferences.getString(key, "");
    }

    public void addData(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
