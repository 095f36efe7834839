/*
 * Plain holder for the checkbox, icon, label and secondary icon views of one list row.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AppViewHolder
{
    public CheckBox checkBox;
    public ImageView icon;
    public TextView label;
    public ImageView secondaryIcon;
}
