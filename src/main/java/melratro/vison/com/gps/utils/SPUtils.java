/*
 * Reads and saves the chosen language as an int in the private preferences file named config.
 */
package melratro.vison.com.gps.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static String SP_NAME = "config";
    private static String LANGUAGE = "language";

    private SharedPreferences sharedPreferences;

    public SPUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 显示哪种语言
     */
    public int getLanguage() {
        // Returns 0 when no language has been saved yet.
        return sharedPreferences.getInt(LANGUAGE, 0);
    }

    public boolean saveLanguage(int language) {
        // commit writes synchronously and returns whether the write succeeded.
        return sharedPreferences.edit().putInt(LANGUAGE, language).commit();
    }
}
