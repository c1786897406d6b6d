/*
 * Holds app-wide static state shared by the screens: the open database, menu lists loaded from
 * Menu, rating counters from Settings, the current activity id and one spinner dialog.
 * InitDataBase opens the database and loads Menu and Settings once, and later calls return the
 * cached handle. tryRateApp saves the counters and decides from stars and the LastShow timestamp
 * whether to prompt for a rating. The dialog buttons and rateApp write their results back through
 * UpdateRateDb. ShowDSpinner and CloseDSpinner share one static dialog and track the number of
 * open spinners in num_dlg.
 */
package test.mythology;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.IOException;
import java.util.ArrayList;

public class Other {

    /**
     * Screen ids stored in currentIdActivity and passed to AddMenuItems; ListStories and Likes
     * also use IDD_LIKES as the Flag value of liked stories.
     */
    public static final int IDD_LISTSTORIES = 2; //Идентификаторы
    public static final int IDD_LIKES = 3; //Избранное
    public static final int IDD_MAIN = 1;

    private Context context;
    private Activity activity;
    public static ArrayList<String> menuName; //названия пунктов меню
    public static ArrayList<Integer> menuId; //коды пунктов менюшки
    /**
     * Gets an entry only when column 4 can be read, so it may be shorter than menuId.
     */
    public static ArrayList<Integer> menuAds;
    static final int ID_HOME = 10001; //менюшки - начало
    static final int ID_LIKE = 10002;
    static final int ID_SHARE = 10003;
    static final int ID_ABOUT = 10004;
    static final int ID_SEARCH = 10005;
    static final int ID_LANG = 10006;
    static final int ID_RATE = 10007;
    static final int ID_EMAIL = 10008;
    static final int ID_RANDOM = 10009;
    static final int ID_ADS = 10010;
    /**
     * ListStories also uses ID_NOREAD as the idMenu value that switches to the unread-stories
     * query.
     */
    static final int ID_NOREAD = 10011; //менюшки - конец

    private static SQLiteDatabase mDb;
    public static int currentIdActivity;
    public static Intent intent_basic;
    public static boolean adsFromSide = false, needInitializeAppodeal = true;

    /**
     * Stars needed before the first rating prompt; after a prompt, need_stars_again applies once
     * next_millis has passed.
     */
    private int need_stars = 100;

    private int need_stars_again = 50;
    /**
     * 86400000 ms is 24 hours, the minimum gap after the last prompt.
     */
    private static int next_millis = 86400000;
    /**
     * need_rate is read from Settings and set to 0 when the user rates or picks never; num_dlg
     * counts spinners shown minus spinners closed.
     */
    static int num_dlg, stars, need_rate = 1;
    /**
     * Time of the last prompt in milliseconds, kept as a string and empty until a prompt is
     * recorded.
     */
    static String date_rate = "";
    private static AlertDialog dlg; //диалоговое окно спиннера

    Other(Context context, Activity activity)
    {
        this.context = context;
        this.activity = activity;
    }

    /*Инициализация БД*/
    public SQLiteDatabase InitDataBase()
    {
        // Once the handle and both menu lists exist they are reused, so reopening the database and
        // reading Menu and Settings happen only on the first call or after the statics are lost
        // with the process.
        if(mDb != null && menuId != null && menuName != null)
            return mDb;
        DatabaseHelper mDBHelper = new DatabaseHelper(context);
        try {
            // An IOException is only printed, and menu loading still runs afterwards.
            mDBHelper.updateDataBase();
            mDb = mDBHelper.getWritableDatabase();
        } catch (IOException mIOException) {
            mIOException.printStackTrace();
        }
        GetDataFromDBMenu();
        return mDb;
    }

    /*Получение данных из БД*/
    private void GetDataFromDBMenu()
    {
        menuId = new ArrayList<Integer>();
        menuName = new ArrayList<String>();
        menuAds = new ArrayList<Integer>();

        // Menu columns are read by index: 0 is the id, 1 the name and 4 the ads value, while
        // ListStories reads the saved position from column 3.
        Cursor cursor = mDb.rawQuery("SELECT * FROM Menu;", null);
        if (cursor.moveToFirst()){
            do{
                menuId.add(cursor.getInt(0));
                menuName.add(cursor.getString(1));
                // The empty catch lets a Menu table without column 4 still load ids and names.
                try {
                    menuAds.add(cursor.getInt(4));
                }
                catch (Exception e)
                {

                }

            }while (cursor.moveToNext());
        }
        cursor.close();

        //Получение данных из бд
        cursor = mDb.rawQuery("SELECT * FROM Settings;", null);
        if (cursor.moveToFirst()) {
            // Settings columns are read by index: 1 is NeedRate, 2 Stars and 3 LastShow; stars and
            // the date are loaded only while need_rate is 1.
            need_rate = cursor.getInt(1);
            if(need_rate == 1){
                stars = cursor.getInt(2);
                String d = cursor.getString(3);
                if(d == null || date_rate.contains("null"))
                    d = "";
                date_rate = d;
            }
        }
        cursor.close();

    }

    /*Сохранение данных оценки в БД*/
    private void UpdateRateDb()
    {
        mDb = InitDataBase();

        // Writes all three values on every call, with date_rate embedded as a quoted string.
        mDb.execSQL("UPDATE Settings SET NeedRate = " + need_rate + ", Stars = " + stars + ", LastShow = " + "'" + date_rate +  "'" + ";");

    }

    /*Попытка показать окно с оценкой*/
    void tryRateApp()
    {
        UpdateRateDb();
        if(date_rate.contains("null") || date_rate == null)
            date_rate = "";
        // First prompt: no date recorded and at least 100 stars; e.g. 120 stars with an empty date
        // shows the dialog, resets stars to 0, stores the current time and saves.
        if(date_rate.length() == 0 && stars >= need_stars)
        {
            showDialogRate();
            stars = 0;
            date_rate = "" + System.currentTimeMillis();
            UpdateRateDb();
        }
        else if(date_rate.length() > 0 && System.currentTimeMillis() - (Long.parseLong(date_rate) + next_millis) >= 0)
        {
            if(stars >= need_stars_again)
            {
                showDialogRate();
                stars = 0;
                date_rate = "" + System.currentTimeMillis();
                UpdateRateDb();
            }
        }
    }

    /*Проверка истечения времени оценки*/
    public static boolean dateDiff()
    {
        if(date_rate.contains("null") || date_rate == null)
            date_rate = "";
        // Same 24-hour test as tryRateApp without the stars check; false when no prompt has been
        // recorded.
        return (date_rate.length() > 0 && System.currentTimeMillis() - (Long.parseLong(date_rate) + next_millis) >= 0);
    }

    /*Запрос на оценку*/
    public void showDialogRate()
    {
        AlertDialog.Builder adb_rate = new AlertDialog.Builder(context);
        adb_rate.setTitle(R.string.want_rate)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.legends")));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.legends")));
                        }
                        // Rate and never both set need_rate to 0; later only saves, so the stars
                        // and date already reset by tryRateApp stay in effect.
                        need_rate = 0;
                        UpdateRateDb();
                    }
                })
                .setNeutralButton(context.getString(R.string.later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        UpdateRateDb();
                    }
                })
                .setNegativeButton(context.getString(R.string.never), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        need_rate = 0;
                        UpdateRateDb();
                    }
                });
        adb_rate.create().show();
    }

    /*Оценка приложения*/
    public void rateApp()
    {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.legends")));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.legends")));
        }
        need_rate = 0;
        UpdateRateDb();
    }

    /*Спиннер*/
    public void ShowDSpinner()
    {

        AlertDialog.Builder adb_spinner = new AlertDialog.Builder(context);
        ProgressBar sp = new ProgressBar(context);
        sp.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.spinner));
        adb_spinner.setView(sp);

        dlg = adb_spinner.create();
        // A transparent window background leaves only the progress bar visible.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        try
        {
            // A failed show is swallowed before num_dlg is incremented, so the count rises only
            // for dialogs actually shown.
            dlg.show();
            num_dlg++;
            Log.i("Spinner", "num_dlg " + num_dlg + " activity " + currentIdActivity);
        }
        catch(Exception e){}
    }

    /*Закрытие спиннера*/
    public static void CloseDSpinner()
    {
        try
        {
            // Only the dialog last created by ShowDSpinner is reachable through dlg, and num_dlg
            // drops only when that dialog is showing.
            if(dlg != null && dlg.isShowing())
            {
                dlg.hide();
                dlg.dismiss();
                num_dlg--;
                Log.i("Spinner", "num_dlg " + num_dlg);
            }
        }
        catch(Exception e){}

    }
}
