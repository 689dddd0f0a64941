package cn.com.nordevo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.nordevo.model.LocalInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The local drafts (LocalInfoModel), one row per draft keyed by its time. A new draft holds "" in
 * every column, since the draft screens read them without null checks.
 */
public class Dao extends SQLiteOpenHelper {

    private static Dao instance;
    private final Context app;

    private Dao(Context app) {
        // This is version 1, and onUpgrade does nothing, so raising the version leaves the old
        // table as it is.
        super(app, "drafts.db", null, 1);
        this.app = app;
    }

    public static synchronized Dao getInstance(Context context) {
        // Only the application context is kept, so the singleton holds no screen.
        Context app = context.getApplicationContext();
        // The helper is rebuilt only when a different application context comes in.
        if (instance == null || instance.app != app) {
            instance = new Dao(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time is the primary key: a second addInfo with the same time string fails the insert.
        db.execSQL("CREATE TABLE info (time TEXT PRIMARY KEY, user TEXT, message TEXT, pic TEXT,"
                + " audio TEXT, audiotime TEXT, video TEXT, hash TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds an empty draft of the user. */
    public void addInfo(String user, String time) {
        // Six '' values fill message through hash, in the column order of the CREATE statement.
        getWritableDatabase().execSQL("INSERT INTO info VALUES (?, ?, '', '', '', '', '', '')",
                new Object[]{time, user});
    }

    /** The user's drafts, newest first; a new report left without saving holds nothing and is left out. */
    public List<LocalInfoModel> allInfo(String user) {
        List<LocalInfoModel> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT user, time, message, pic, audio, audiotime, video, hash"
                + " FROM info WHERE user = ? AND message || pic || audio || video <> '' ORDER BY time DESC", new String[]{user});
        while (c.moveToNext()) {
            list.add(new LocalInfoModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
        }
        c.close();
        return list;
    }

    public void updateInfo(String time, String picPath, String message, String audioPath, String audioTime,
                             String videoPath, String videoHash) {
        // The values follow the SET order, with time last for the WHERE. An unknown time changes
        // no row and raises no error.
        getWritableDatabase().execSQL("UPDATE info SET pic = ?, message = ?, audio = ?, audiotime = ?, video = ?,"
                + " hash = ? WHERE time = ?", new Object[]{picPath, message, audioPath, audioTime, videoPath, videoHash, time});
    }

    public void deleteInfo(String time) {
        // Deleting an unknown time changes nothing.
        getWritableDatabase().execSQL("DELETE FROM info WHERE time = ?", new Object[]{time});
    }
}
