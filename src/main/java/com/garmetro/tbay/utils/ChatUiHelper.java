package com.garmetro.tbay.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The chat input bar (PageChat): the keyboard and the "+" panel take turns below the input, and
 * the send button shows while there is text, the "+" button while there is none.
 */
public class ChatUiHelper {

    private final Activity activity;
    private final InputMethodManager inputManager;
    private Button sendButton;
    private EditText editText;
    private RelativeLayout bottomLayout;
    private LinearLayout addLayout;
    private ImageView addButton;

    private ChatUiHelper(Activity activity) {
        this.activity = activity;
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static ChatUiHelper with(Activity activity) {
        return new ChatUiHelper(activity);
    }

    /** A tap on the input row (around the field) closes the panel and opens the keyboard. */
    public ChatUiHelper bindContentLayout(LinearLayout contentLayout) {
        contentLayout.setOnClickListener(v -> hideBottomLayout(true));
        return this;
    }

    public ChatUiHelper bindttToSendButton(Button sendButton) {
        this.sendButton = sendButton;
        updateButtons();
        return this;
    }

    public ChatUiHelper bindEditText(EditText editText) {
        this.editText = editText;
        // Touching the input brings the keyboard back in place of the panel.
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && isBottomShown()) {
                hideBottomLayout(true);
            }
            return false;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtons();
            }
        });
        updateButtons();
        return this;
    }

    public ChatUiHelper bindBottomLayout(RelativeLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
        return this;
    }

    public ChatUiHelper bindAddLayout(LinearLayout addLayout) {
        this.addLayout = addLayout;
        return this;
    }

    /** "+" opens the panel in place of the keyboard, or closes it and brings the keyboard back. */
    public ChatUiHelper bindToAddButton(ImageView addButton) {
        this.addButton = addButton;
        addButton.setOnClickListener(v -> {
            if (isBottomShown() && addLayout.getVisibility() == View.VISIBLE) {
                hideBottomLayout(true);
            } else {
                hideSoftInput();
                bottomLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.VISIBLE);
            }
        });
        updateButtons();
        return this;
    }

    /** Closes the panel; with showSoftInput the keyboard opens on the input instead. */
    public void hideBottomLayout(boolean showSoftInput) {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
        if (showSoftInput && editText != null) {
            editText.requestFocus();
            inputManager.showSoftInput(editText, 0);
        }
    }

    public void hideSoftInput() {
        View focus = editText != null ? editText : activity.getCurrentFocus();
        if (focus != null) {
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private boolean isBottomShown() {
        return bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE;
    }

    private void updateButtons() {
        if (editText == null) {
            return;
        }
        boolean hasText = editText.getText().toString().trim().length() > 0;
        if (sendButton != null) {
            sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        }
        if (addButton != null) {
            addButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
        }
    }
}
