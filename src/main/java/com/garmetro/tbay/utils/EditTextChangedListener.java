/*
 * Adds a TextWatcher to a field that strips whitespace after each change and keeps the cursor at
 * the same place among the remaining characters.
 */
package com.garmetro.tbay.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input watchers for account fields.
 */
public class EditTextChangedListener {

    /** Drops every whitespace character as it is typed or pasted (e-mail / phone fields). */
    public static void StringWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String trimmed = text.replaceAll("\\s", "");
                // Only changed text is set again; setText fires this watcher once more, and that
                // pass finds nothing to strip, which ends the loop.
                if (!trimmed.equals(text)) {
                    int end = Math.max(0, Math.min(editText.getSelectionEnd(), text.length()));
                    // The cursor lands after the non-space characters that were before it: "a b|c"
                    // becomes "ab|c", position 2.
                    int cursor = text.substring(0, end).replaceAll("\\s", "").length();
                    editText.setText(trimmed);
                    editText.setSelection(cursor);
                }
            }
        });
    }
}
