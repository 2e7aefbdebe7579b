package util;

/**
 * Migration support for BibleDatabaseHelper, which only builds it with its migration step.
 */
public class MigrationHelper {

    public MigrationHelper(int step) {
    }

}
