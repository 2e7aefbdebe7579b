/*
 * Exercises BibleDatabaseHelper on real SQLite files under Robolectric: a new database, upgrades
 * from hand-built older files, replacing the file from assets, and executeSql after a copy and on
 * bad SQL. The three static helpers turn row counts into checks: whether a table exists, found
 * through sqlite_master, and whether a seeded verse still reads 'old'.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BibleDatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts the rows of a table that match a where clause with exactly one bound argument.
     */
    private static long count(SQLiteDatabase db, String table, String where, String arg) {
        return DatabaseUtils.queryNumEntries(db, table, where, new String[] {arg});
    }

    private static boolean hasTable(SQLiteDatabase db, String name) {
        return count(db, "sqlite_master", "type = 'table' AND name = ?", name) == 1;
    }

    /**
     * A missing row also counts as fixed, since only a row still reading 'old' makes the count
     * nonzero.
     */
    private static boolean fixed(SQLiteDatabase db, int id) {
        return count(db, "versiculo", "_id = ? AND texto = 'old'", String.valueOf(id)) == 0;
    }

    @Test
    public void newDatabaseGetsBundledVersesAndFavoritesAtVersion119() {
        // Both constructors, the default file and a named one, are expected to give the same
        // result.
        for (BibleDatabaseHelper helper : new BibleDatabaseHelper[] {
                new BibleDatabaseHelper(context), new BibleDatabaseHelper(context, "other.sqlite")}) {
            SQLiteDatabase db = helper.getWritableDatabase();
            assertEquals(119, db.getVersion());
            assertTrue(hasTable(db, "favorito"));
            assertEquals(5, DatabaseUtils.queryNumEntries(db, "versiculo"));
        }
    }

    @Test
    public void upgradeRunsOnlyTheBlocksNewerThanTheOldVersion() {
        // Each guard's last version that runs it and first one that does not.
        for (int old : new int[] {52, 53, 55, 56, 57, 58, 89, 90, 113, 114}) {
            // One verse for each of the < 53, < 58 and < 90 blocks; the < 114 block inserts 4622.
            String name = "old-" + old + ".sqlite";
            // The hand-built file has only a versiculo table and three seeded rows, so opening it
            // through the helper tests the upgrade from version old, not the install of a new
            // database.
            SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
            file.execSQL("CREATE TABLE versiculo (_id integer PRIMARY KEY NOT NULL, id_livro integer,"
                + " capitulo integer, numero integer, pagina integer, texto varchar)");
            file.execSQL("INSERT INTO versiculo (_id, texto) VALUES (27223, 'old'), (334, 'old'), (5172, 'old')");
            file.setVersion(old);
            file.close();

            SQLiteDatabase db = new BibleDatabaseHelper(context, name).getWritableDatabase();
            String at = "from version " + old;
            assertEquals(at, 119, db.getVersion());
            assertEquals(at, true, hasTable(db, "favorito"));
            // The pair 55 and 56 pins this bound: 55 expects titulo and 56 does not, so this check
            // uses <= where the others use a strict <.
            assertEquals(at, old <= 55, hasTable(db, "titulo"));
            assertEquals(at, old < 53, fixed(db, 27223));
            assertEquals(at, old < 58, fixed(db, 334));
            assertEquals(at, old < 90, fixed(db, 5172));
            // Old 113 expects the inserted row and 114 does not; at 114 the file holds only the
            // three seeded rows.
            assertEquals(at, old < 114 ? 1 : 0, count(db, "versiculo", "_id = ?", "4622"));
        }
    }

    @Test
    public void copyFromAssetsReplacesTheDatabaseFile() {
        BibleDatabaseHelper helper = new BibleDatabaseHelper(context);
        helper.getWritableDatabase().execSQL("INSERT INTO favorito (id_livro) VALUES (1)");
        // Called while the helper already holds an open connection; afterwards the favorite is
        // expected gone and the five bundled verses back.
        helper.copyDatabaseFromAssets();

        SQLiteDatabase db = helper.getReadableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "favorito"));
        assertEquals(5, DatabaseUtils.queryNumEntries(db, "versiculo"));
    }

    @Test
    public void executeSqlReopensAfterCopyAndSwallowsBadStatements() {
        BibleDatabaseHelper helper = new BibleDatabaseHelper(context);
        // Opens the helper's connection before the copy, so the calls after it check that
        // executeSql works once the file under it has been replaced.
        helper.executeSql("DELETE FROM favorito");
        helper.copyDatabaseFromAssets();

        helper.executeSql("DELETE FROM versiculo WHERE _id = 334");
        // The failing statement must neither throw nor stop the delete after it: 5 bundled verses
        // minus the two valid deletes gives 3.
        helper.executeSql("DELETE FROM no_such_table");
        helper.executeSql("DELETE FROM versiculo WHERE _id = 5737");
        assertEquals(3, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "versiculo"));
    }

}
