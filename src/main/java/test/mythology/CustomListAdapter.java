/*
 * Builds each story row from a Recipe. A recycled view is reused, or the given layout is inflated.
 * The name is written and colored by the row's flag, and the read time is filled in only when
 * withTime is set.
 */
package test.mythology;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

//Адаптер списка сказаний: непрочитанные, прочитанные и избранные различаются цветом
public class CustomListAdapter extends ArrayAdapter<Recipe> {

    private int layout;
    /**
     * Must be false for layouts without R.id.time, or the lookup in getView returns null and
     * setText throws.
     */
    private boolean withTime;

    // withImg and withDescription stay false here: only the layouts without images ship.
    public CustomListAdapter(Context context, int layout, ArrayList<Recipe> recipes, boolean withImg, boolean withDescription, boolean withTime)
    {
        super(context, layout, recipes);
        this.layout = layout;
        this.withTime = withTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflating only when there is no recycled view keeps scrolling from creating a view per
        // row.
        if(convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        Recipe recipe = getItem(position);
        TextView name = convertView.findViewById(R.id.name);
        name.setText(recipe.name);
        // The read color covers flag 1 and any value other than 0 and IDD_LIKES.
        int color = R.color.read;
        if(recipe.flag == 0)
            color = R.color.unread;
        else if(recipe.flag == Other.IDD_LIKES)
            color = R.color.liked;
        name.setTextColor(ContextCompat.getColor(getContext(), color));
        if(withTime)
            ((TextView) convertView.findViewById(R.id.time)).setText(getContext().getString(R.string.read_time, recipe.readTime));
        return convertView;
    }
}
