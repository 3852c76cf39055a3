// Stand-in for the fj dropdown-menu library's title button (not served by any registry): only the members this app calls.
package fj.dropdownmenu.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A menu title with an arrow pointing up while its column is open. */
public class DropdownButton extends TextView {

    private String title = "";
    private boolean checked;

    public DropdownButton(Context context) {
        this(context, null);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setTitle(String title) {
        this.title = title;
        update();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        update();
    }

    public boolean getChecked() {
        return checked;
    }

    private void update() {
        setText(title + (checked ? " \u25B2" : " \u25BC"));
    }
}
