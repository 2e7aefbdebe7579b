package app.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import activity.HostActivity;

import java.util.Date;

/**
 * Answers one of the rate prompt's buttons: 0 opens the store page and 1 refuses, both for good;
 * 2 asks again later, counting from now.
 */
public class RateClickListener implements DialogInterface.OnClickListener {

    private final HostActivity activity;
    private final int choice;

    public RateClickListener(HostActivity activity, int choice) {
        this.activity = activity;
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Choice 0 falls through to the else below, so opening the store also stops all future
        // prompts.
        if (choice == 0) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
        }
        if (choice == 2) {
            RateDialog.promptCount = 0;
            RateDialog.lastPromptDate = new Date();
        } else {
            RateDialog.promptShown = true;
        }
        // The state is saved at once so the answer survives a restart. The which argument plays no
        // part.
        RateDialog.appSettings.saveRateState();
    }

}
