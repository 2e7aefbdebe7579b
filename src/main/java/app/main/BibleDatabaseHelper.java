/*
 * Provides the app's SQLite database. On a fresh install it copies a prebuilt database out of the
 * assets, and later schema versions are brought forward in onUpgrade. The constructor checks
 * whether the database file exists and, if it does not, copies the bundled file into place. When
 * the database is opened, SQLiteOpenHelper compares the stored version with 119 and calls onCreate
 * or onUpgrade. Both of those make sure the favorito table exists, and onUpgrade also patches
 * verse rows in groups keyed by the old version. executeSql runs any statement through a writable
 * connection that is opened lazily and kept in the database field.
 */
package app.main;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import util.MigrationHelper;

public class BibleDatabaseHelper extends SQLiteOpenHelper {

    public final Context    context;
    /**
     * Connection used by executeSql. It is null until that method first opens it, and executeSql
     * reopens it whenever it has been closed.
     */
    public SQLiteDatabase   database;
    /**
     * Path the platform assigns to the given name in the app's private database directory. The
     * constructor tests it to decide whether to copy the asset.
     */
    public final File       databaseFile;

    public final MigrationHelper helper;

    public BibleDatabaseHelper(Context c) {
        // Uses the same name as the bundled asset, so the default database file and the copied
        // asset share one name.
        this(c, "biblia-kja-2.sqlite");
    }

    public BibleDatabaseHelper(Context c, String databaseName) {
        // 119 is the schema version. When a database on disk reports a lower version,
        // SQLiteOpenHelper calls onUpgrade with that old number on open. The null factory means
        // default cursors are used.
        super(c, databaseName, null, 119);
        this.context = c;
        this.databaseFile = this.context.getDatabasePath(databaseName);
        helper = new MigrationHelper(1);

        // Checked before SQLiteOpenHelper first opens the path, which creates the file, so a fresh
        // install gets the bundled verses; onCreate then adds the favorites table.
        if (!this.databaseFile.exists()) {
            // Runs inside the constructor, so the copy happens before any caller can open the
            // database through this helper.
            copyDatabaseFromAssets();
        }
    }

    // Overwrites the database file with the copy bundled in the assets.
    public final void copyDatabaseFromAssets() {
        // The asset is opened before the database, so a missing asset throws here and the existing
        // file is neither opened nor overwritten. The asset name is fixed even when another
        // database name was given, so that file also receives these bytes.
        try (InputStream is = context.getAssets().open("biblia-kja-2.sqlite")) {

            // Opening the database creates the file if needed (running onCreate or onUpgrade) and
            // yields its absolute path, which is where the asset bytes are written.
            String outFileName = getReadableDatabase().getPath();
            // Closes the helper's connection so that no open handle points at the file while it is
            // being replaced.
            close();

            try (OutputStream os = new FileOutputStream(outFileName, false)) {
                // Opened with append set to false, so the old file is truncated and fully replaced
                // by the asset bytes; both streams are closed even when the copy fails.
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream, which ends the loop. Each pass writes
                // only the bytes actually read, so a 2500-byte asset is written as 1024, 1024 and
                // 452 bytes.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }

                os.flush();
            }

        } catch (IOException e) {
            // The failure is only printed. The method returns normally, and callers cannot tell
            // whether the copy happened.
            e.printStackTrace();
        }
    }

    public final void executeSql(String sql) {
        try {
            // Reopens when the connection was never opened or was shut by close(), for example by
            // copyDatabaseFromAssets.
            if (database == null || !database.isOpen()) {
                database = getWritableDatabase();
            }
            // Any exception, whether from opening or from the statement, is discarded by the catch
            // below, so the caller gets no signal that a statement failed.
            database.execSQL(sql);
        } catch (Exception exception) {
            // do nothing
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Runs only for a database with no stored version, that is, a brand-new file. The table
        // statement is committed by the two calls below.
        db.beginTransaction();

        // IF NOT EXISTS makes this harmless when the table is already present, for example in a
        // file copied from the assets.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'favorito' ("
            + "  '_id' integer PRIMARY KEY NOT NULL,"
            + "  'id_livro' integer,"
            + "  'capitulo' integer,"
            + "  'versiculos' varchar,"
            + "  'titulo' varchar,"
            + "  'cor' integer DEFAULT(null),"
            + "  'data' numeric"
            + ");");

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();

        // Repeated from onCreate so that every upgrade path ends with the favorito table present.
        // When the table already exists, the statement changes nothing.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'favorito' ("
            + "  '_id' integer PRIMARY KEY NOT NULL,"
            + "  'id_livro' integer,"
            + "  'capitulo' integer,"
            + "  'versiculos' varchar,"
            + "  'titulo' varchar,"
            + "  'cor' integer DEFAULT(null),"
            + "  'data' numeric"
        + ");");

        db.setTransactionSuccessful();
        db.endTransaction();

        // The titulo table step gets its own transaction, committed separately from the favorito
        // one above.
        db.beginTransaction();

        // Each version check below is independent, so an older database runs every step that
        // applies to it. From version 50 all of them run, from version 100 only the <114 inserts
        // run, and from 114 upward nothing beyond the favorito check changes.
        if (oldVersion <= 55) {
            db.execSQL("CREATE TABLE IF NOT EXISTS titulo (" +
                "  _id integer PRIMARY KEY NOT NULL," +
                "  id_livro integer NOT NULL," +
                "  capitulo integer NOT NULL," +
                "  versiculo integer NOT NULL," +
                "  titulo varchar(250)," +
                "  subtitulo varchar(250)" +
            ");");
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        db.beginTransaction();

        // These statements rewrite only the texto column of rows matched by _id. An UPDATE whose
        // _id is absent changes nothing.
        if (oldVersion < 53) {
            db.execSQL("UPDATE versiculo SET texto = 'Ent\u00e3o, ele caiu por terra e ouviu uma voz que lhe afirmava: \u201cSaulo, Saulo, por que me persegues?\u201d' WHERE _id = 27223;");
            db.execSQL("UPDATE versiculo SET texto = 'Dizei a Zorobabel, governador de Jud\u00e1: \u201cEis que farei tremer os c\u00e9us e toda a terra!' WHERE _id = 22879;");
            db.execSQL("UPDATE versiculo SET texto = 'Suas faces s\u00e3o como um jardim de especiarias que exalam perfume. Seus l\u00e1bios s\u00e3o como l\u00edrios que destilam a mais pura mirra.' WHERE _id = 17614;");
            db.execSQL("UPDATE versiculo SET texto = 'Todos os caminhos do S<small>ENHOR</small> s\u00e3o amor e fidelidade para os que obedecem aos preceitos da sua alian\u00e7a.' WHERE _id = 14264;");
            db.execSQL("UPDATE versiculo SET texto = 'Que as palavras da minha boca e o meditar do meu cora\u00e7\u00e3o sejam aceit\u00e1veis na tua presen\u00e7a, S<small>ENHOR</small>, minha Rocha e meu vingador!' WHERE _id = 14185;");
            db.execSQL("UPDATE versiculo SET texto = 'Concede tua aten\u00e7\u00e3o ao meu clamor por socorro, meu Rei e meu Deus, pois \u00e9 a ti que eu suplico.' WHERE _id = 13978;");
            db.execSQL("UPDATE versiculo SET texto = 'Os reis da terra preparam seus ardis e, unidos, os governantes conspiram contra o S<small>ENHOR</small> e contra o seu Cristo, proclamando:' WHERE _id = 13950;");
            db.execSQL("UPDATE versiculo SET texto = 'Porquanto o ressentimento destr\u00f3i o insensato, e a inveja aniquila a falta de sabedoria.' WHERE _id = 12956;");
            db.execSQL("UPDATE versiculo SET texto = 'No quinto ano do rei Robo\u00e3o, o rei do Egito, <i>Shishac</i>, Sisaque, atacou Jerusal\u00e9m.' WHERE _id = 9246;");
            db.execSQL("UPDATE versiculo SET texto = '\u201cTeu pai tornou pesado o nosso jugo; agora, alivia a dura servid\u00e3o e a pesada carga que teu pai nos imp\u00f4s, e n\u00f3s te serviremos de bom grado!\u201d' WHERE _id = 9158;");
            db.execSQL("UPDATE versiculo SET texto = 'Todo aquele que tiver rela\u00e7\u00f5es sexuais com animal ter\u00e1 de ser executado.' WHERE _id = 2133;");
            db.execSQL("UPDATE versiculo SET texto = 'Todos os animais que est\u00e3o contigo; todas as criaturas, as aves, os grandes animais e os pequenos, todos que se movem rente ao solo. Faze-os deixar a arca contigo: que populem sobre a face da terra, sejam fecundos e multipliquem-se sobre toda a terra!\u201d' WHERE _id = 201;");
        }

        // Verse 14264 gets the same text here as in the block above, so databases older than 53
        // end with the same value as those from 53 to 57.
        if (oldVersion < 58) {
            db.execSQL("UPDATE versiculo SET texto = 'Depois desses acontecimentos, observei uma porta no c\u00e9u, e a primeira voz que eu ouvira, voz como de trombeta, falando comigo, chamou me: \u201cSobe at\u00e9  aqui, e Eu te revelarei os eventos que devem ocorrer depois destes\u201d.' WHERE _id = 30773;");
            db.execSQL("UPDATE versiculo SET texto = 'Jesus pegou os p\u00e3es e, tendo dado gra\u00e7as, repartiu-os entre os disc\u00edpulos, e para os que estavam assentados; e da mesma maneira se fez com os peixes, tanto quanto desejaram.' WHERE _id = 26271;");
            db.execSQL("UPDATE versiculo SET texto = 'Todos os caminhos do S<small>ENHOR</small> s\u00e3o amor e fidelidade para os que obedecem aos preceitos da sua alian\u00e7a.' WHERE _id = 14264;");
            db.execSQL("UPDATE versiculo SET texto = 'As terras distribu\u00eddas aos filhos de Jos\u00e9 come\u00e7avam ao oriente do Jord\u00e3o pr\u00f3ximas a Jeric\u00f3, a leste das \u00e1guas de Jeric\u00f3, e da\u00ed subiam pelo deserto at\u00e9 a serra que vai de Jeric\u00f3 a Betel;' WHERE _id = 6267;");
            db.execSQL("UPDATE versiculo SET texto = 'Toda a terra que v\u00eas, Eu a darei, a ti e \u00e0 tua descend\u00eancia, para sempre.' WHERE _id = 334;");
        }

        if (oldVersion < 90) {
            // Each UPDATE sets every column, including _id to its own value, so a matched row is
            // fully overwritten with the listed book, chapter, number, page and text. Rows that
            // are absent stay absent.
            db.execSQL("UPDATE versiculo SET _id = 29905, id_livro = 56, capitulo = 1, numero = 10, texto = 'Porquanto h\u00e1 muitos insubmissos, que n\u00e3o passam de tagarelas e ludibriadores, principalmente os do grupo da circuncis\u00e3o.', pagina = 1130 WHERE _id = 29905;");
            db.execSQL("UPDATE versiculo SET _id = 26342, id_livro = 43, capitulo = 7, numero = 11, texto = 'Ent\u00e3o, os judeus o procuravam na festa e especulavam: \u201cOnde estar\u00e1  Ele?\u201d', pagina = 1004 WHERE _id = 26342;");
            db.execSQL("UPDATE versiculo SET _id = 24758, id_livro = 41, capitulo = 14, numero = 1, texto = 'Restavam somente dois dias para a P\u00e1scoa e para a festa dos p\u00e3es sem fermento. Os chefes dos sacerdotes e os mestres da lei buscavam um meio de surpreender Jesus em qualquer erro e assim poder conden\u00e1-lo \u00e0 morte.', pagina = 971 WHERE _id = 24758;");
            db.execSQL("UPDATE versiculo SET _id = 24719, id_livro = 41, capitulo = 12, numero = 43, texto = 'E chamando para perto de si os seus disc\u00edpulos, Jesus lhes declarou: \u201cCom toda a certeza vos afirmo que esta vi\u00fava pobre depositou no gazofil\u00e1cio mais do que o fizeram todos os demais ofertantes.', pagina = 969 WHERE _id = 24719;");
            db.execSQL("UPDATE versiculo SET _id = 23049, id_livro = 38, capitulo = 12, numero = 1, texto = 'Esta \u00e9, pois, a Palavra de <i>Yahweh</i> para Israel; Palavra do S<small>ENHOR</small> que estende os c\u00e9us, estabelece o alicerce da terra e forma o esp\u00edrito do ser humano dentro dele:', pagina = 923 WHERE _id = 23049;");
            db.execSQL("UPDATE versiculo SET _id = 22968, id_livro = 38, capitulo = 7, numero = 3, texto = 'com a seguinte indaga\u00e7\u00e3o aos sacerdotes do Templo do S<small>ENHOR</small> Todo-Poderoso e aos profetas: \u201cDevemos lamentar, chorar e jejuar durante todo quinto m\u00eas do ano, lembrando o m\u00eas em que o Templo foi destru\u00eddo, como temos feito h\u00e1  d\u00e9cadas?', pagina = 918 WHERE _id = 22968;");
            db.execSQL("UPDATE versiculo SET _id = 22879, id_livro = 37, capitulo = 2, numero = 21, texto = 'Dizei a Zorobabel, governador de Jud\u00e1: \u201cEis que farei tremer os c\u00e9us e toda a terra!', pagina = 911 WHERE _id = 22879;");
            db.execSQL("UPDATE versiculo SET _id = 22270, id_livro = 28, capitulo = 13, numero = 1, texto = 'Quando falava Efraim, havia tremor; todos o respeitavam. Ele era exaltado em Israel, mas tornou-se culpado por causa da sua adora\u00e7\u00e3o a Baal e, desde ent\u00e3o, come\u00e7ou a perecer.', pagina = 875 WHERE _id = 22270;");
            db.execSQL("UPDATE versiculo SET _id = 18823, id_livro = 23, capitulo = 59, numero = 20, texto = '\u201cEis que o Redentor vir\u00e1 de <i>Tsi\u00f3n</i>, Si\u00e3o, aos que em Jac\u00f3 se arrependerem dos seus pecados!\u201d Assevera o S<small>ENHOR</small>!', pagina = 738 WHERE _id = 18823;");
            db.execSQL("UPDATE versiculo SET _id = 17718, id_livro = 23, capitulo = 3, numero = 8, texto = 'Porquanto Jerusal\u00e9m trope\u00e7ou e Jud\u00e1 caiu; suas palavras e atitudes s\u00e3o todas contra o S<small>ENHOR</small>, desafiando a sua presen\u00e7a majestosa.', pagina = 682 WHERE _id = 17718;");
            db.execSQL("UPDATE versiculo SET _id = 5737, id_livro = 5, capitulo = 31, numero = 8, texto = 'O pr\u00f3prio S<small>ENHOR</small> marchar\u00e1 a tua frente. Ele estar\u00e1 sempre contigo! Nunca te deixar\u00e1, jamais te abandonar\u00e1! N\u00e3o tenhas medo, nem te apavores!\u201d', pagina = 184 WHERE _id = 5737;");
            db.execSQL("UPDATE versiculo SET _id = 5172, id_livro = 5, capitulo = 9, numero = 14, texto = 'Portanto, n\u00e3o suplicai-me por eles! Vou extermin\u00e1-los e apagar o seu nome de debaixo do c\u00e9u! Entretanto, vou fazer de ti uma na\u00e7\u00e3o mais numerosa e poderosa do que esta!\u2019', pagina = 162 WHERE _id = 5172;");
        }

        if (oldVersion < 114) {
            // Unlike the UPDATEs above, INSERT OR REPLACE creates the row when the _id is absent
            // and replaces it when present, so these five verses exist after the upgrade either
            // way.
            db.execSQL("INSERT OR REPLACE INTO versiculo (_id,id_livro,capitulo,numero,pagina,texto) values (28249, 45, 12, 1, 1058, 'Portanto, caros irm\u00e3os, rogo-vos pelas miseric\u00f3rdias de Deus, que apresenteis o vosso corpo como um sacrif\u00edcio vivo, santo e agrad\u00e1vel a Deus, que \u00e9 o vosso culto l\u00f3gico.');");
            db.execSQL("INSERT OR REPLACE INTO versiculo (_id,id_livro,capitulo,numero,pagina,texto) values (19649, 24, 29, 11, 774, 'Porquanto somente Eu conhe\u00e7o os planos que determinei a vosso respeito!\u2019, declara <i>Yahweh</i>, \u2018planos de vos fazer prosperar e n\u00e3o de vos causar dor e preju\u00edzo, planos para vos dar esperan\u00e7a e um futuro melhor.');");

            db.execSQL("INSERT OR REPLACE INTO versiculo (_id,id_livro,capitulo,numero,pagina,texto) values (9866, 12, 12, 13, 325, 'Contudo, a prata trazida \u00e0 Casa de <i>Yahweh</i> n\u00e3o era usada na confec\u00e7\u00e3o de ta\u00e7as de prata, nem apagadores, cutelos, bacias para aspers\u00e3o, trombetas, nem objeto algum de ouro ou prata para o templo do S<small>ENHOR</small>;');");
            db.execSQL("INSERT OR REPLACE INTO versiculo (_id,id_livro,capitulo,numero,pagina,texto) values (7965, 9, 28, 20, 264, 'Naquele mesmo instante Saul caiu estendido no ch\u00e3o, tomado de incontrol\u00e1vel pavor por causa das palavras de Samuel. Suas for\u00e7as se esva\u00edram de seu corpo, pois tamb\u00e9m ele n\u00e3o havia comido nada durante todo aquele dia e toda aquela noite.');");
            db.execSQL("INSERT OR REPLACE INTO versiculo (_id,id_livro,capitulo,numero,pagina,texto) values (4622, 4, 29, 13, 146, 'Oferecereis um holocausto, oferenda queimada em aroma agrad\u00e1vel ao S<small>ENHOR</small>: treze novilhos, dois carneiros e catorze cordeiros de um ano, impec\u00e1veis, sem defeito.');");
        }

        // The <53, <58, <90 and <114 steps share this one transaction, so they are committed
        // together.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

}
