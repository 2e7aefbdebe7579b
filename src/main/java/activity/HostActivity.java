package activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;

import app.main.BibleDatabaseHelper;
import app.main.RateDialog;

import settings.AppSettings;

import java.util.Date;

/**
 * The app's start: installs the bundled Bible on the first run and shows the rate prompt when due.
 */
public class HostActivity extends Activity {

    public static final int LAUNCHES_UNTIL_PROMPT = 5;
    public static final int DAYS_UNTIL_PROMPT = 3;

    public BibleDatabaseHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh install gets the bundled database; a later start keeps the user's favorites.
        database = new BibleDatabaseHelper(this);

        RateDialog.appSettings = new AppSettings(this);
        RateDialog.appSettings.loadRateState();
        // Each launch is counted and saved before the check, so launches still add up while the
        // prompt is not yet due. The count includes this launch, so the fifth start meets
        // LAUNCHES_UNTIL_PROMPT.
        RateDialog.promptCount++;
        RateDialog.appSettings.saveRateState();

        // Milliseconds since the last "later" or the first start. The threshold is 3 * 86,400,000
        // = 259,200,000 ms.
        long sinceLastPrompt = new Date().getTime() - RateDialog.lastPromptDate.getTime();
        if (!RateDialog.promptShown && RateDialog.promptCount >= LAUNCHES_UNTIL_PROMPT
                && sinceLastPrompt >= DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS) {
            RateDialog.showRateDialog(this);
        }
    }

}
