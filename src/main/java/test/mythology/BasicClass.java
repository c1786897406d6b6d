/*
 * Shared base for the drawer screens. onCreate builds an Other helper and opens the database
 * through it. Subclasses call initialize after setContentView to find the drawer views, then
 * AddMenuItems to fill the drawer. The drawer listener closes the drawer and then either asks
 * Other to rate the app or starts MainActivity, Likes or ListStories for the tapped item.
 */
package test.mythology;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

//Общая основа экранов с боковым меню
public class BasicClass extends AppCompatActivity {

    /**
     * Stays null until initialize runs; the listener's closeDrawers call needs it set.
     */
    DrawerLayout drawer;
    NavigationView navigationView;
    SQLiteDatabase mDb;
    Other other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        other = new Other(this, this);
        // Subclasses call super.onCreate first, so mDb is open before their own setup reads menus
        // or stories.
        mDb = other.InitDataBase();
    }

    void initialize()
    {
        // Must run after setContentView, or both lookups return null.
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
    }

    /*Заполнение бокового меню: начало, менюшки из БД, непрочитанное, избранное, оценка*/
    void AddMenuItems(NavigationView navigationView, int idActivity, int idMenu)
    {
        Menu menu = navigationView.getMenu();
        // The order is Home, the database menus, unread, likes, rate. With three database menus
        // the drawer holds 7 items.
        menu.add(0, Other.ID_HOME, 0, R.string.home);
        // menuId and menuName are parallel lists read by the same index, so menuName must be at
        // least as long as menuId.
        for (int i = 0; i < Other.menuId.size(); i++)
            menu.add(0, Other.menuId.get(i), 0, Other.menuName.get(i));
        menu.add(0, Other.ID_NOREAD, 0, R.string.no_read);
        menu.add(0, Other.ID_LIKE, 0, R.string.likes);
        menu.add(0, Other.ID_RATE, 0, R.string.rate);
        // Group 0 is made single-choice, so checking one item unchecks the others.
        menu.setGroupCheckable(0, true, true);

        //Текущий экран
        int current = idMenu;
        // The screen type overrides idMenu. MainActivity passes -1, but the IDD_MAIN branch
        // selects Home instead. A list for menu 1 passes 1 and checks that menu.
        if(idActivity == Other.IDD_MAIN)
            current = Other.ID_HOME;
        else if(idActivity == Other.IDD_LIKES)
            current = Other.ID_LIKE;
        MenuItem item = menu.findItem(current);
        // An id with no matching item, such as -1, leaves nothing checked.
        if(item != null)
            item.setChecked(true);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                drawer.closeDrawers();
                int id = item.getItemId();
                // Rating opens no screen here, and returning false leaves the rate item
                // unselected.
                if(id == Other.ID_RATE)
                {
                    other.rateApp();
                    return false;
                }
                Intent intent;
                // Every id other than Home and Likes goes to ListStories, including ID_NOREAD and
                // each database menu id, with the item's title passed along.
                if(id == Other.ID_HOME)
                    intent = new Intent(BasicClass.this, MainActivity.class);
                else if(id == Other.ID_LIKE)
                    intent = new Intent(BasicClass.this, Likes.class);
                else
                    intent = new Intent(BasicClass.this, ListStories.class).putExtra("idOfMenu", id).putExtra("Title", item.getTitle().toString());
                // The dialog is shown before the next screen starts, and the next screen closes it
                // when it resumes.
                other.ShowDSpinner();
                startActivityForResult(intent, 10);
                // Returning true marks the tapped item as selected.
                return true;
            }
        });
    }
}
