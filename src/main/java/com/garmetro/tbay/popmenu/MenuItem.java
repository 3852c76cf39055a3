/*
 * An immutable pair: id goes back to DropPopMenu's listener, and title is the row text.
 */
package com.garmetro.tbay.popmenu;

/** One line of a DropPopMenu. */
public class MenuItem {

    private final int id;
    private final String title;

    public MenuItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
