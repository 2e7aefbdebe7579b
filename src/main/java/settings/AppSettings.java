package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.main.RateDialog;

import java.util.Date;

/**
 * Persists RateDialog's prompt state in the app's SharedPreferences, so it survives a restart.
 */
public class AppSettings {

    /**
     * Renaming any key drops the stored state, and counting starts over from a fresh install.
     */
    private static final String PROMPT_SHOWN = "rate_prompt_shown";
    private static final String PROMPT_COUNT = "rate_prompt_count";
    private static final String LAST_PROMPT_DATE = "rate_last_prompt_date";

    private final SharedPreferences preferences;

    public AppSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // A fresh install starts counting days from now, like RateDialog's own initial date.
    public void loadRateState() {
        RateDialog.promptShown = preferences.getBoolean(PROMPT_SHOWN, false);
        RateDialog.promptCount = preferences.getInt(PROMPT_COUNT, 0);
        RateDialog.lastPromptDate = new Date(preferences.getLong(LAST_PROMPT_DATE, new Date().getTime()));
    }

    /**
     * apply() updates the in-memory preferences at once and writes the disk later. A reload in the
     * same process therefore sees the new values immediately.
     */
    public void saveRateState() {
        preferences.edit()
            .putBoolean(PROMPT_SHOWN, RateDialog.promptShown)
            .putInt(PROMPT_COUNT, RateDialog.promptCount)
            .putLong(LAST_PROMPT_DATE, RateDialog.lastPromptDate.getTime())
            .apply();
    }

}
