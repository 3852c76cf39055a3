// Stand-in for the fj dropdown-menu library's drop-down list (not served by any registry): only the members this app calls.
package fj.dropdownmenu.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fj.dropdownmenu.lib.concat.DropdownI;
import fj.dropdownmenu.lib.pojo.DropdownItemObject;
import fj.dropdownmenu.lib.utils.DropdownUtils;

/** The rows under a DropdownButton: a tap picks the row, closes the menu and tells the SingleRow. */
public class DropdownColumnView extends ScrollView {

    private static final int SELECTED_COLOR = 0xFF00BFBF;

    private final LinearLayout rows;
    private DropdownI.SingleRow singleRow;
    private final List<DropdownItemObject> items = new ArrayList<>();
    private int selectedId;
    private DropdownButton button;

    public DropdownColumnView(Context context) {
        this(context, null);
    }

    public DropdownColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        addView(rows);
        setVisibility(GONE);
    }

    public DropdownColumnView setSingleRow(DropdownI.SingleRow singleRow) {
        this.singleRow = singleRow;
        return this;
    }

    /** selectedId: the id of the row picked at first (the first row when none has it). */
    public DropdownColumnView setSingleRowList(List<DropdownItemObject> list, int selectedId) {
        items.clear();
        items.addAll(list);
        this.selectedId = selectedId;
        return this;
    }

    public DropdownColumnView setButton(DropdownButton button) {
        this.button = button;
        return this;
    }

    public DropdownButton getButton() {
        return button;
    }

    /** Builds the rows, titles the button with the picked row and lets the button open the column. */
    public void show() {
        rows.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        DropdownItemObject picked = items.isEmpty() ? null : items.get(0);
        for (DropdownItemObject item : items) {
            if (item.id == selectedId) picked = item;
        }
        for (DropdownItemObject item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.getText());
            row.setPadding(pad * 2, pad, pad, pad);
            if (item == picked) {
                row.setTextColor(SELECTED_COLOR);
                row.setTypeface(Typeface.DEFAULT_BOLD);
            }
            row.setOnClickListener(v -> {
                selectedId = item.id;
                show();
                DropdownUtils.hide();
                if (singleRow != null) singleRow.onSingleChanged(item);
            });
            rows.addView(row);
        }
        if (picked != null) button.setTitle(picked.getText());
        button.setOnClickListener(v -> {
            if (getVisibility() == VISIBLE) DropdownUtils.hide();
            else DropdownUtils.open(this);
        });
    }
}
