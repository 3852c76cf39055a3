/*
 * Scans a TextView's text with Patterns.WEB_URL, adds a URLSpan to each match not already covered
 * by one, and only then makes the view clickable with the main link color.
 */
package com.garmetro.tbay.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garmetro.tbay.R;

import java.util.regex.Matcher;

/**
 * Makes the web addresses in a chat text tappable, keeping the links its HTML already has.
 */
public class LinkifySpannableUtils {

    private static final LinkifySpannableUtils INSTANCE = new LinkifySpannableUtils();

    public static LinkifySpannableUtils getInstance() {
        return INSTANCE;
    }

    public void setSpan(Context context, TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            // A match overlapping an existing link is skipped, so links the text already carries
            // keep their own targets.
            if (text.getSpans(matcher.start(), matcher.end(), URLSpan.class).length > 0) {
                continue;
            }
            String url = matcher.group();
            if (!url.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) {
                url = "http://" + url;
            }
            text.setSpan(new URLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // With no link at all the view is left untouched, keeping its text, colors and movement
        // method.
        if (text.getSpans(0, text.length(), URLSpan.class).length == 0) {
            return;
        }
        textView.setText(text);
        textView.setLinkTextColor(ContextCompat.getColor(context, R.color.kTBMainColor));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
