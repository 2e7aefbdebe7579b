package app.main;

import android.content.DialogInterface;

import activity.HostActivity;

/**
 * Back or a tap outside the rate prompt counts as "later".
 */
public class RateCancelListener implements DialogInterface.OnCancelListener {

    private final HostActivity activity;

    public RateCancelListener(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Choice 2 ignores the button, so cancelling resets the count and the date exactly as
        // "later" does.
        new RateClickListener(activity, 2).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

}
