/*
 * Starts HostActivity twice under Robolectric with one application context and checks that the
 * database file outlives a start: the first start leaves a version-119 database with five bundled
 * verses, and a favorite added in between is still there after the second.
 */
package activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.main.BibleDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    @Test
    public void firstStartInstallsTheBundledBibleAndLaterStartsKeepFavorites() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HostActivity.class).setup();

        BibleDatabaseHelper helper = new BibleDatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(119, db.getVersion());
        assertEquals(5, DatabaseUtils.queryNumEntries(db, "versiculo"));
        // Written between the starts, so a count of 1 below shows the second start kept this file
        // instead of installing the bundled one again.
        db.execSQL("INSERT INTO favorito (id_livro, capitulo, versiculos) VALUES (1, 13, '15')");
        helper.close();

        Robolectric.buildActivity(HostActivity.class).setup();
        db = new BibleDatabaseHelper(context).getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "favorito"));
    }

}
