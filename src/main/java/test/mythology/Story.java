/*
 * Shows one story from ListStories, marks it read, and lets the user toggle its like flag.
 * Previous and next reload the menu's story ids with the same query each time and pick one by its
 * position in the results. Each showStory call updates idStory and flag, which the like button
 * then writes back, and adds a rating star while the prompt is still wanted.
 */
package test.mythology;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

//Экран сказания: текст, лайк, переход к предыдущему и следующему сказанию менюшки
public class Story extends AppCompatActivity {

    private SQLiteDatabase mDb;
    /**
     * flag mirrors the Flag column of idStory: 0 unread, 1 read, IDD_LIKES liked.
     */
    private int idStory, flag;
    private int numOfStory, countStories, idMenu;
    private Button like;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        mDb = new Other(this, this).InitDataBase();

        // numOfStory, countStories and idOfMenu come only from a menu's list; without them there
        // is no stepping.
        numOfStory = getIntent().getIntExtra("numOfStory", -1);
        // With the defaults (-1 and 0), showStory hides both the previous and next buttons.
        countStories = getIntent().getIntExtra("countStories", 0);
        idMenu = getIntent().getIntExtra("idOfMenu", -1);

        like = findViewById(R.id.like);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a like sets 1 rather than 0, since the open story has already been
                // read.
                flag = flag == Other.IDD_LIKES ? 1 : Other.IDD_LIKES;
                // Written immediately, so the list screen shows the new color once it is back in
                // front.
                mDb.execSQL("UPDATE ListStories SET Flag = ? WHERE _id = ?;", new Object[]{flag, idStory});
                like.setText(flag == Other.IDD_LIKES ? R.string.unlike : R.string.like);
            }
        });
        findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position outside the results makes moveToPosition fail, and step then changes
                // nothing.
                step(numOfStory - 1);
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step(numOfStory + 1);
            }
        });

        showStory(getIntent().getIntExtra("idOfStory", 0));
    }

    /*Переход к сказанию с номером num в порядке списка менюшки*/
    private void step(int num)
    {
        // With idMenu -1 the query returns no rows, so stepping does nothing.
        Cursor cursor = mDb.rawQuery("SELECT _id FROM ListStories WHERE MenuId = ?;", new String[]{"" + idMenu});
        // For example, if numOfStory is 0, next calls step(1), which moves to the second row and
        // shows that story's _id.
        if (cursor.moveToPosition(num)) {
            numOfStory = num;
            showStory(cursor.getInt(0));
        }
        cursor.close();
    }

    /*Показ сказания, отметка о прочтении и звезда для оценки*/
    private void showStory(int id)
    {
        idStory = id;
        Cursor cursor = mDb.rawQuery("SELECT Name, Flag, Text FROM ListStories WHERE _id = ?;", new String[]{"" + id});
        // If no row matches, flag keeps its previous value and the title and text are left
        // unchanged.
        if (cursor.moveToFirst()) {
            setTitle(cursor.getString(0));
            flag = cursor.getInt(1);
            ((TextView) findViewById(R.id.text)).setText(cursor.getString(2));
        }
        cursor.close();

        // Only an unread story becomes read; a liked story keeps IDD_LIKES.
        if (flag == 0) {
            flag = 1;
            mDb.execSQL("UPDATE ListStories SET Flag = 1 WHERE _id = ?;", new Object[]{id});
        }
        // Stars count only while the rating prompt is still wanted (NeedRate 1).
        if (Other.need_rate == 1)
            Other.stars++;

        like.setText(flag == Other.IDD_LIKES ? R.string.unlike : R.string.like);
        // Previous is shown when numOfStory is above 0. Next is shown only for positions 0 through
        // countStories-2: with 3 stories, positions 0 and 1 show it and position 2 hides it.
        findViewById(R.id.previous).setVisibility(numOfStory > 0 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.next).setVisibility(numOfStory >= 0 && numOfStory < countStories - 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
