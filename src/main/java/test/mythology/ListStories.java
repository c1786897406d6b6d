/*
 * Lists the stories of one menu section, or for ID_NOREAD the first 100 stories with Flag 0, and
 * restores the scroll position saved for that menu in the Menu table. getDataFromDB fills parallel
 * lists plus position, and CreateListViewNext builds the adapter and scrolls to position.
 * UpdatePosition writes the first visible row back to Menu on each tap and on every pause.
 * Returning from Story reloads both the data and the list.
 */
package test.mythology;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

//На данном экране пользователь видит список сказаний для каждой менюшки
public class ListStories extends BasicClass{

    ListView listView;
    private ArrayList<Integer> storiesId;
    private ArrayList<String> storiesName;
    private ArrayList<String> storiesImg;
    private ArrayList<Integer> storiesTime;
    private ArrayList<Integer> storiesFlag;
    ArrayList<Recipe> arrayList;

    private int idMenu;
    /**
     * First visible row index, read from column 3 of the Menu row for idMenu and written back by
     * UpdatePosition, so a revisit reopens at the same scroll place.
     */
    private int position;

    /**
     * Set on the first tap; onActivityResult treats null as no story having been opened from this
     * list and then skips the reload.
     */
    private View selectedItem;
    private int idStoryChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_stories);
        initialize();
        // getExtras() is dereferenced directly, so the caller must supply the idOfMenu and Title
        // extras.
        idMenu = getIntent().getExtras().getInt("idOfMenu");
        getSupportActionBar().setTitle(getIntent().getExtras().getString("Title"));

        AddMenuItems(navigationView, Other.IDD_LISTSTORIES, idMenu);

        getDataFromDB();
        CreateListViewNext();
    }

    private void CreateListViewNext()
    {
        listView = findViewById(R.id.userList);
        arrayList = new ArrayList<Recipe>();

        //Есть ли ReadTime
        boolean col_read_time = storiesTime.size() > 0 && storiesTime.get(0) != null && storiesTime.get(0).toString().length() > 0;

        for (int i = 0; i < storiesId.size(); i++) {
            //с реадТайм
            if(col_read_time)
                arrayList.add(new Recipe(null,storiesName.get(i), storiesFlag.get(i), storiesTime.get(i)));
            else
                arrayList.add(new Recipe(null,storiesName.get(i), storiesFlag.get(i)));
        }

        int layout = R.layout.list_item_no_img;

        if(col_read_time)
            layout = R.layout.list_item_no_img_with_time;

        CustomListAdapter adapter = new CustomListAdapter(getApplicationContext(), layout, arrayList, false, false, col_read_time);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                selectedItem = v;
                // Saves the scroll position before leaving, so the reload in onActivityResult
                // scrolls back to the same place.
                UpdatePosition();
                Intent Open_Story = new Intent(ListStories.this, Story.class);
                idStoryChecked = storiesId.get(i);

                Open_Story.putExtra("idOfStory", idStoryChecked).putExtra("nameOfStory", storiesName.get(i));
                // Menu lists also pass index and count, e.g. tapping the third of 12 stories sends
                // numOfStory 2 and countStories 12; the ID_NOREAD list sends neither.
                if (idMenu != Other.ID_NOREAD)
                {
                    Open_Story.putExtra("numOfStory", i).putExtra("countStories", storiesName.size()).putExtra("idOfMenu", idMenu);
                }
                // requestCode 1 falls into the else branch of onActivityResult.
                startActivityForResult(Open_Story, 1);
            }
        });

        // On a reload this is the value getDataFromDB just read back from Menu.
        listView.setSelection(position);
    }

    @Override
    public void onPause() {
        // Saving on every pause keeps the position even when the screen is left without tapping a
        // story.
        UpdatePosition();
        super.onPause();
    }

    //Запоминание текущей позиции
    void UpdatePosition()
    {
        //Запоминание позиции
        position = listView.getFirstVisiblePosition();
        // Stored per menu id; an UPDATE that matches no Menu row changes nothing.
        mDb.execSQL("UPDATE Menu SET Position = " + position + " WHERE Id = " + idMenu + ";");
    }

    /*После возврата из дочерней происходит запрос к БД с дальнейшим пересозданием списка сказаний с учётом поставленных лайков*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 10 reloads unconditionally; any other code reloads only after a story was
        // tapped on this screen.
        if(requestCode == 10){
            getDataFromDB();
            CreateListViewNext();
        }
        else {
            if(selectedItem == null)
                return;

            getDataFromDB();
            CreateListViewNext();
        }
    }

    @Override
    public void onResume() {
        Other.CloseDSpinner();
        Other.currentIdActivity = Other.IDD_LISTSTORIES;
        super.onResume();
        // Runs on each resume, so every return here saves the rating counters and may show the
        // rating prompt.
        other.tryRateApp();
    }

    /*Функция для получения данных из БД*/
    void getDataFromDB()
    {
        storiesId = new ArrayList<Integer>();
        storiesName = new ArrayList<String>();
        storiesFlag = new ArrayList<Integer>();
        storiesImg = new ArrayList<String>();
        storiesTime = new ArrayList<Integer>();

        //Составление запроса
        String addCondition;

        // ID_NOREAD spans all menus, taking the first 100 unflagged stories by _id; any other menu
        // gives a clause such as " WHERE MenuId = 5" for idMenu 5.
        if(idMenu == Other.ID_NOREAD)
            addCondition = " WHERE Flag = 0 ORDER BY _id LIMIT 100";
        else
            addCondition = " WHERE MenuId = " + idMenu;

        Cursor cursor;

        try
        {
            cursor = mDb.rawQuery("SELECT _id, Name, Flag, Img, ReadTime FROM ListStories" + addCondition + ";", null);
        }
        catch(Exception e)
        {
            // The fallback drops ReadTime; a column count of 5 rather than 4 then decides whether
            // times are collected.
            cursor = mDb.rawQuery("SELECT _id, Name, Flag, Img FROM ListStories" + addCondition + ";", null);
        }
        if (cursor.moveToFirst()){
            do{
                storiesId.add(cursor.getInt(0));
                storiesName.add(cursor.getString(1));
                storiesFlag.add(cursor.getInt(2));
                storiesImg.add(cursor.getString(3));

                if(cursor.getColumnCount() == 5)
                    storiesTime.add(cursor.getInt(4));
            }while (cursor.moveToNext());
        }
        cursor.close();

        //Запрос позиции из бд
        cursor = mDb.rawQuery("SELECT * FROM Menu" + " WHERE Id = " + idMenu + ";", null);
        if (cursor.moveToFirst()) {
            position = cursor.getInt(3);
        }
        cursor.close();
    }

}
