/*
 * Shows the rating prompt as an AlertDialog with three buttons and a cancel handler, all bound to
 * the calling HostActivity. The static fields are shared across the whole process.
 */
package app.main;

import android.app.AlertDialog;

import br.com.frizeiro.bibliakja.R;

import settings.AppSettings;
import activity.HostActivity;

import java.util.Date;

public abstract class RateDialog {

    public static AppSettings appSettings;
    public static boolean promptShown = false;
    public static int promptCount = 0;
    public static Date lastPromptDate = new Date();

    public static void showRateDialog(final HostActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.fz_rta_title);
        builder.setMessage(R.string.fz_rta_message);
        // The second argument tells the shared listener type which button fired: 0 for positive, 1
        // for neutral and 2 for negative.
        builder.setPositiveButton(R.string.fz_rta_rate, new RateClickListener(activity, 0));
        builder.setNeutralButton(R.string.fz_rta_no, new RateClickListener(activity, 1));
        builder.setNegativeButton(R.string.fz_rta_later, new RateClickListener(activity, 2));
        builder.setOnCancelListener(new RateCancelListener(activity));

        AlertDialog alert = builder.create();
        alert.show();
    }
    
}
