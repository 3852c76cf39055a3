// Stand-in for the fj dropdown-menu library's row item (not served by any registry): only the members this app calls.
package fj.dropdownmenu.lib.pojo;

/** A row: its id, the text shown, and a value the app tags it with. */
public class DropdownItemObject {

    public final int id;
    private final String text;
    private final String value;

    public DropdownItemObject(int id, String text, String value) {
        this.id = id;
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
