// Stand-in for the fj dropdown-menu library's callbacks (not served by any registry): only the members this app calls.
package fj.dropdownmenu.lib.concat;

import fj.dropdownmenu.lib.pojo.DropdownItemObject;

public interface DropdownI {

    /** Told which row of a single-choice column was picked. */
    interface SingleRow {
        void onSingleChanged(DropdownItemObject item);
    }
}
