/*
 * Drives the rate prompt under Robolectric. start() writes a chosen prompt state to the
 * preferences and launches HostActivity, which loads that state, counts the launch and may show
 * the dialog. answer() clicks one button, lets the main looper run the click, then reloads the
 * state from the preferences, so the asserts check what was saved and not only the static fields.
 * The tests cover the dialog's texts, the cases that keep it hidden, each of the three answers,
 * and cancel.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;

import activity.HostActivity;

import br.com.frizeiro.bibliakja.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import settings.AppSettings;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HostActivity activity;

    // Leaves the state of earlier runs in the preferences, then starts the app once more.
    private AlertDialog start(boolean shown, int count, long daysAgo) {
        RateDialog.appSettings = new AppSettings(context);
        RateDialog.promptShown = shown;
        RateDialog.promptCount = count;
        // Moves lastPromptDate back by whole days, which HostActivity compares with
        // DAYS_UNTIL_PROMPT.
        RateDialog.lastPromptDate = new Date(new Date().getTime() - daysAgo * DateUtils.DAY_IN_MILLIS);
        RateDialog.appSettings.saveRateState();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Null while no prompt has been shown during the test.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void answer(int button) {
        // A count of 4 plus this launch reaches LAUNCHES_UNTIL_PROMPT of 5, and 3 days ago meets
        // DAYS_UNTIL_PROMPT of 3, so the prompt is due.
        start(false, 4, 3).getButton(button).performClick();
        // Drains the main looper so the click's listener has run and saved before the state is
        // read back.
        shadowOf(Looper.getMainLooper()).idle();
        new AppSettings(context).loadRateState();
    }

    private void assertAskedLater() {
        assertEquals(false, RateDialog.promptShown);
        assertEquals(0, RateDialog.promptCount);
        // The later answer sets lastPromptDate to now; a minute leaves room for the test's own run
        // time.
        assertTrue(new Date().getTime() - RateDialog.lastPromptDate.getTime() < DateUtils.MINUTE_IN_MILLIS);
    }

    @Test
    public void startShowsThePromptOnceDue() {
        AlertDialog dialog = start(false, 4, 3);
        assertEquals(context.getString(R.string.fz_rta_title), shadowOf(dialog).getTitle().toString());
        assertEquals(context.getString(R.string.fz_rta_message), shadowOf(dialog).getMessage().toString());
        assertEquals(context.getString(R.string.fz_rta_rate),
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(context.getString(R.string.fz_rta_no),
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals(context.getString(R.string.fz_rta_later),
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void startDoesNotPromptTooEarlyOrAfterAnAnswer() {
        // 3 becomes 4 with this launch, below 5; 30 launches but only 2 days is too soon; an
        // earlier answer blocks the prompt whatever the count and days.
        assertNull(start(false, 3, 30));
        assertNull(start(false, 30, 2));
        assertNull(start(true, 30, 30));
    }

    @Test
    public void rateOpensTheStorePageAndNeverAsksAgain() {
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + context.getPackageName(), intent.getDataString());
        assertEquals(true, RateDialog.promptShown);
    }

    @Test
    public void noNeverAsksAgain() {
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(true, RateDialog.promptShown);
    }

    @Test
    public void laterStartsCountingOver() {
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertAskedLater();
    }

    @Test
    public void cancelIsTheSameAsLater() {
        // Cancel is expected to leave the same saved state as the negative button.
        start(false, 4, 3).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        new AppSettings(context).loadRateState();
        assertAskedLater();
    }

}
