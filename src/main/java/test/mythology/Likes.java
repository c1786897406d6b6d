/*
 * Shows every story whose Flag equals IDD_LIKES as a tappable list and opens the Story screen for
 * the tapped row. onCreate and onActivityResult both run getDataFromDB and then CreateListView, so
 * returning from a story always rebuilds the list from the database. The parallel lists filled by
 * the query are indexed by list position, which is how the click handler maps a tapped row back to
 * its _id and name. When no liked rows remain, the activity finishes with a toast instead of
 * building a list.
 */
package test.mythology;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class Likes extends BasicClass{

    ListView listView;
    /**
     * storiesId, storiesName, storiesImg and storiesTime are parallel lists, so index i in each
     * describes the same ListStories row; storiesTime stays empty when the ReadTime column could
     * not be queried.
     */
    private ArrayList<Integer> storiesId;
    private ArrayList<String> storiesName;
    private ArrayList<String> storiesImg;
    private ArrayList<Integer> storiesTime;
    ArrayList<Recipe> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_stories);
        initialize();

        AddMenuItems(navigationView, Other.IDD_LIKES, -1);

        getDataFromDB();
        CreateListView();
    }

    /*После возврата из дочерней активити список пересоздаётся с учётом поставленных лайков*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on every return, whatever the requestCode or resultCode; if the reload finds no
        // liked rows, CreateListView finishes this activity.
        getDataFromDB();
        CreateListView();
    }

    @Override
    public void onResume() {
        // Closes any spinner dialog still open from the previous screen and records this screen in
        // the shared static state of Other.
        Other.CloseDSpinner();
        Other.currentIdActivity = Other.IDD_LIKES;
        super.onResume();
    }

    private void CreateListView()
    {
        // finish() only schedules the close, so the toast still shows through the application
        // context, and return skips building an adapter over empty lists.
        if(storiesId.size() == 0)
        {
            finish();
            Toast.makeText(getApplicationContext(), getString(R.string.no_likes), Toast.LENGTH_LONG).show();
            return;
        }

        listView = findViewById(R.id.userList);
        arrayList = new ArrayList<Recipe>();

        //Есть ли ReadTime
        boolean col_read_time = storiesTime.size() > 0 && storiesTime.get(0) != null && storiesTime.get(0).toString().length() > 0;

        // Every row gets the IDD_LIKES flag because the query selects only that Flag value; the
        // image argument is null even though Img is read.
        for (int i = 0; i < storiesId.size(); i++) {
            //с реадТайм
            if (col_read_time)
                arrayList.add(new Recipe(null, storiesName.get(i), Other.IDD_LIKES, storiesTime.get(i)));
            else
                arrayList.add(new Recipe(null, storiesName.get(i), Other.IDD_LIKES));
        }

        int layout = R.layout.list_item_no_img;

        if(col_read_time)
            layout = R.layout.list_item_no_img_with_time;

        CustomListAdapter adapter = new CustomListAdapter(getApplicationContext(), layout, arrayList, false, false, col_read_time);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                Intent Open_Story = new Intent(Likes.this, Story.class);
                // Index i matches the lists because arrayList was built in storiesId order.
                Open_Story.putExtra("idOfStory", storiesId.get(i).intValue()).putExtra("nameOfStory", storiesName.get(i));
                // onActivityResult ignores requestCode 0 and reloads on any result.
                startActivityForResult(Open_Story, 0);
            }
        });
    }

    void getDataFromDB()
    {
        storiesId = new ArrayList<Integer>();
        storiesName = new ArrayList<String>();
        storiesImg = new ArrayList<String>();
        storiesTime = new ArrayList<Integer>();

        Cursor cursor;
        try{
            // If selecting ReadTime throws, the query is rerun with three columns; the resulting
            // column count then tells the loop which query was used.
            cursor = mDb.rawQuery("SELECT _id, Name, Img, ReadTime FROM ListStories WHERE Flag = " + Other.IDD_LIKES + ";", null);
        }
        catch(Exception e)
        {
            cursor = mDb.rawQuery("SELECT _id, Name, Img FROM ListStories WHERE Flag = " + Other.IDD_LIKES + ";", null);
        }

        if (cursor.moveToFirst()){
            do{
                storiesId.add(cursor.getInt(0));
                storiesName.add(cursor.getString(1));
                storiesImg.add(cursor.getString(2));

                // Only the four-column query fills storiesTime, so it is either empty or the same
                // length as storiesId.
                if(cursor.getColumnCount() == 4)
                    storiesTime.add(cursor.getInt(3));
            }while (cursor.moveToNext());
        }
        cursor.close();
    }
}
