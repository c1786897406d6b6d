/*
 * Start screen: it uses the list layout, checks Home in the drawer and opens the drawer at once.
 * On resume it closes the loading dialog and records itself in Other as the current screen.
 */
package test.mythology;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;

//Стартовый экран: открытое боковое меню
public class MainActivity extends BasicClass {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_stories);
        initialize();
        // -1 names no database menu, and IDD_MAIN makes Home the checked item.
        AddMenuItems(navigationView, Other.IDD_MAIN, -1);
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void onResume() {
        Other.CloseDSpinner();
        Other.currentIdActivity = Other.IDD_MAIN;
        super.onResume();
    }
}
