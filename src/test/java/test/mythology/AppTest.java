/*
 * Robolectric tests drive the app through its screens and check both the views and the database
 * rows through main.mDb. Each test resets Other's static rating state and starts MainActivity. tap
 * performs a drawer item and builds the activity from the intent it recorded. open clicks a list
 * row and builds the Story it started. The last intent is kept in started, so a test can rebuild
 * the same screen or deliver a result back to it.
 */
package test.mythology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private MainActivity main;
    /**
     * Set by tap and open. It is reused to rebuild a screen or to match a result handed back to a
     * list.
     */
    private Intent started;

    @Before
    public void setUp() {
        // Static fields outlive activities, so every test begins with no stars, the prompt still
        // wanted and no last-show date.
        Other.stars = 0;
        Other.need_rate = 1;
        Other.date_rate = "";
        startFromLauncher();
    }

    // A new start of the app: Other reads menus and settings again from this test's database.
    private void startFromLauncher() {
        Other.menuId = null;
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private <T extends Activity> ActivityController<T> tap(BasicClass from, int itemId, Class<T> type) {
        // This runs the drawer listener, whose startActivityForResult call the shadow records for
        // getNextStartedActivity.
        from.navigationView.getMenu().performIdentifierAction(itemId, 0);
        started = shadowOf(from).getNextStartedActivity();
        // setup runs create, start and resume. The controller is returned so tests can pause and
        // resume the screen later.
        return Robolectric.buildActivity(type, started).setup();
    }

    private Story open(Activity list, int row) {
        ListView view = list.findViewById(R.id.userList);
        view.performItemClick(row(list, row), row, row);
        started = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(Story.class, started).setup().get();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs posted work, such as dialog button handlers, before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(Activity list, int row) {
        ListView view = list.findViewById(R.id.userList);
        // A null convertView makes the adapter inflate a fresh row, which reflects the adapter's
        // current data.
        return view.getAdapter().getView(row, null, view);
    }

    private String name(Activity list, int row) {
        return ((TextView) row(list, row).findViewById(R.id.name)).getText().toString();
    }

    private void setFlag(int flag, int id) {
        main.mDb.execSQL("UPDATE ListStories SET Flag = ? WHERE _id = ?;", new Object[]{flag, id});
    }

    private String flag(int id) {
        return query("SELECT Flag FROM ListStories WHERE _id = ?;", "" + id);
    }

    /**
     * Expects at least one row and returns the first column as text.
     */
    private String query(String sql, String... values) {
        Cursor cursor = main.mDb.rawQuery(sql, values);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    // Jobs 1, 2, 3, 8, 11 and 12: the drawer, the lists and the database

    @Test
    public void launcherOpensWithTheDrawerOfMenusAndFixedItems() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("test.mythology");
        assertEquals(MainActivity.class.getName(), main.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        Menu menu = main.navigationView.getMenu();
        assertEquals("Greek myths", menu.findItem(1).getTitle().toString());
        assertEquals("Egyptian myths", menu.findItem(3).getTitle().toString());
        assertTrue(menu.findItem(Other.ID_HOME).isChecked());
        // Three database menus plus Home, unread, likes and rate make 7 items.
        assertEquals(7, menu.size());
        assertEquals(main.getString(R.string.rate), menu.findItem(Other.ID_RATE).getTitle().toString());
    }

    @Test
    public void menuItemListsItsStoriesWithReadTimesAndTellsFlagsApart() {
        // Story 2 becomes read and story 3 liked; flag 3 is the liked value these tests use.
        // Stories 1 to 3 then show as the unread, read and liked colors.
        setFlag(1, 2);
        setFlag(3, 3);
        ListStories list = tap(main, 1, ListStories.class).get();
        assertEquals("Greek myths", list.getSupportActionBar().getTitle());
        assertTrue(list.navigationView.getMenu().findItem(1).isChecked());
        assertEquals(3, list.listView.getCount());
        assertEquals("Prometheus and the fire", name(list, 0));
        assertEquals("2 min", ((TextView) row(list, 0).findViewById(R.id.time)).getText().toString());
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++)
            colors[i] = ((TextView) row(list, i).findViewById(R.id.name)).getCurrentTextColor();
        assertEquals(main.getResources().getColor(R.color.unread), colors[0]);
        assertEquals(main.getResources().getColor(R.color.read), colors[1]);
        assertEquals(main.getResources().getColor(R.color.liked), colors[2]);
    }

    @Test
    public void unreadItemListsOnlyStoriesNotRead() {
        // With story 1 read, 8 unread stories remain and the list starts with the next one.
        setFlag(1, 1);
        ListStories list = tap(main, Other.ID_NOREAD, ListStories.class).get();
        assertEquals(main.getString(R.string.no_read), list.getSupportActionBar().getTitle());
        assertEquals(8, list.listView.getCount());
        assertEquals("Pandora's jar", name(list, 0));
    }

    @Test
    public void listReopensAtTheSavedPosition() {
        // Thirty extra rows in menu 1 make the list long enough to scroll to row 20.
        for (int i = 0; i < 30; i++)
            main.mDb.execSQL("INSERT INTO ListStories (Name, MenuId, ReadTime) VALUES (?, ?, ?);", new Object[]{"Extra", 1, 1});
        ActivityController<ListStories> controller = tap(main, 1, ListStories.class);
        controller.get().listView.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing stores the first visible row in Menu.Position for menu 1 only; menu 2 keeps 0.
        controller.pause();
        assertEquals("20", query("SELECT Position FROM Menu WHERE Id = ?;", "1"));
        assertEquals("0", query("SELECT Position FROM Menu WHERE Id = ?;", "2"));

        // Rebuilding from the same intent must restore the scroll to row 20.
        ListStories again = Robolectric.buildActivity(ListStories.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, again.listView.getFirstVisiblePosition());
    }

    @Test
    public void spinnerShowsOnADrawerTapAndTheNextScreenClosesIt() {
        main.navigationView.getMenu().performIdentifierAction(Other.ID_LIKE, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A liked story is needed so that the Likes screen stays open and can resume.
        setFlag(3, 1);
        Robolectric.buildActivity(Likes.class, shadowOf(main).getNextStartedActivity()).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void databaseIsCopiedOnFirstStartAndKeptAfter() {
        assertTrue(main.getDatabasePath("mythology.db").exists());
        setFlag(3, 4);
        // The second start finds the file already present, so the flag set before it is still
        // there.
        startFromLauncher();
        assertEquals("3", flag(4));
        assertEquals(3, Other.menuId.size());
    }

    @Test
    public void listsWithoutReadTimeFallBackToThePlainLayout() {
        // With no ReadTime column, rows still load but use the layout without a time view.
        main.mDb.execSQL("ALTER TABLE ListStories DROP COLUMN ReadTime;");
        setFlag(3, 5);
        ListStories list = tap(main, 2, ListStories.class).get();
        assertEquals("Odin at the well", name(list, 1));
        assertNull(row(list, 1).findViewById(R.id.time));
        Likes likes = tap(main, Other.ID_LIKE, Likes.class).get();
        assertEquals("Odin at the well", name(likes, 0));
        assertNull(row(likes, 0).findViewById(R.id.time));
    }

    // Jobs 4, 5, 6 and 7: reading, stepping, liking, favourites

    @Test
    public void openingAStoryMarksItReadAndCountsAStar() {
        ListStories list = tap(main, 1, ListStories.class).get();
        Story story = open(list, 0);
        assertEquals("Prometheus and the fire", story.getTitle().toString());
        assertTrue(((TextView) story.findViewById(R.id.text)).getText().toString().startsWith("Prometheus saw people"));
        assertEquals("1", flag(1));
        // Opening one story counts one star while NeedRate is 1.
        assertEquals(1, Other.stars);

        // Handing back the result makes the list reload, so row 0 now shows the read color.
        shadowOf(list).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(main.getResources().getColor(R.color.read), ((TextView) row(list, 0).findViewById(R.id.name)).getCurrentTextColor());
        assertEquals("Pandora's jar", name(tap(main, Other.ID_NOREAD, ListStories.class).get(), 0));
    }

    @Test
    public void storyFromAMenuStepsThroughItsStoriesInListOrder() {
        // Menu 2 holds three stories. Opening row 0 and then next, next and previous calls
        // showStory four times, giving 4 stars.
        Story story = open(tap(main, 2, ListStories.class).get(), 0);
        assertEquals(View.INVISIBLE, story.findViewById(R.id.previous).getVisibility());
        story.findViewById(R.id.next).performClick();
        assertEquals("Odin at the well", story.getTitle().toString());
        assertEquals("1", flag(5));
        story.findViewById(R.id.next).performClick();
        assertEquals("The binding of Fenrir", story.getTitle().toString());
        assertEquals(View.INVISIBLE, story.findViewById(R.id.next).getVisibility());
        story.findViewById(R.id.previous).performClick();
        assertEquals("Odin at the well", story.getTitle().toString());
        assertEquals(4, Other.stars);

        // The unread list passes no step extras, so both step buttons stay hidden.
        Story unread = open(tap(main, Other.ID_NOREAD, ListStories.class).get(), 0);
        assertEquals(View.INVISIBLE, unread.findViewById(R.id.previous).getVisibility());
        assertEquals(View.INVISIBLE, unread.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void likeButtonTogglesTheFlagAndALikedStoryStaysLikedWhenRead() {
        Story story = open(tap(main, 3, ListStories.class).get(), 1);
        TextView like = story.findViewById(R.id.like);
        assertEquals("Like", like.getText().toString());
        like.performClick();
        assertEquals("Unlike", like.getText().toString());
        assertEquals("3", flag(8));

        // Reopening a liked story keeps flag 3, because only flag 0 is changed to read.
        Story again = open(tap(main, 3, ListStories.class).get(), 1);
        assertEquals("3", flag(8));
        again.findViewById(R.id.like).performClick();
        assertEquals("1", flag(8));
    }

    @Test
    public void favouritesListLikedStoriesAndCloseWhenNoneIsLeft() {
        setFlag(3, 4);
        setFlag(3, 7);
        Likes likes = tap(main, Other.ID_LIKE, Likes.class).get();
        assertEquals(2, likes.listView.getCount());
        Story story = open(likes, 0);
        assertEquals("How Thor lost his hammer", story.getTitle().toString());
        // Removing the like and returning drops the story from Likes, leaving one row.
        story.findViewById(R.id.like).performClick();
        shadowOf(likes).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(1, likes.listView.getCount());
        assertEquals("Ra's journey", name(likes, 0));

        // Removing the last like makes Likes finish and show the no_likes toast.
        open(likes, 0).findViewById(R.id.like).performClick();
        shadowOf(likes).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertTrue(likes.isFinishing());
        assertEquals(main.getString(R.string.no_likes), ShadowToast.getTextOfLatestToast());
    }

    // Jobs 9 and 10: the rating prompt and "rate the app"

    @Test
    public void promptShowsAfterAHundredStarsAndYesOpensTheStore() {
        // Starting at 100 stars, reaching a list shows the prompt. Showing it resets Stars to 0
        // and stores LastShow.
        Other.stars = 100;
        ListStories list = tap(main, 1, ListStories.class).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("0", query("SELECT Stars FROM Settings;"));
        assertFalse(query("SELECT LastShow FROM Settings;").isEmpty());

        // The positive button starts the store page and saves NeedRate 0.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.example.legends"), shadowOf(list).getNextStartedActivity().getData());
        assertEquals("0", query("SELECT NeedRate FROM Settings;"));
    }

    @Test
    public void promptShowsAgainOnlyAfterADayAndFiftyStars() {
        Other.stars = 100;
        ActivityController<ListStories> list = tap(main, 1, ListStories.class);
        // The neutral button keeps NeedRate at 1, so the prompt can return later.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("1", query("SELECT NeedRate FROM Settings;"));

        // 50 stars less than a day after the last showing brings no prompt.
        Other.stars = 50;
        ShadowAlertDialog.reset();
        list.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 86400000 ms is 24 hours, and the extra 1000 ms puts the last showing just over a day
        // ago. With 49 stars there is still no prompt; at 50 it shows.
        Other.date_rate = "" + (System.currentTimeMillis() - 86400000L - 1000);
        Other.stars = 49;
        list.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Other.stars = 50;
        list.pause().resume();
        // The negative button saves NeedRate 0 just as the positive one does.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("0", query("SELECT NeedRate FROM Settings;"));

        // With NeedRate 0 saved, a new start reads no stars or date.
        main.mDb.execSQL("UPDATE Settings SET Stars = ?, LastShow = ?;", new Object[]{70, "1"});
        Other.date_rate = "";
        Other.stars = 0;
        startFromLauncher();
        assertEquals(0, Other.stars);
        assertEquals("", Other.date_rate);
    }

    @Test
    public void rateItemOpensTheStorePageOrItsWebPage() {
        // With checkActivities on, only intents that have a registered handler can start.
        // Registering just the web intent shows that the rate item falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.legends"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        main.navigationView.getMenu().performIdentifierAction(Other.ID_RATE, 0);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
        assertEquals("0", query("SELECT NeedRate FROM Settings;"));
    }
}
