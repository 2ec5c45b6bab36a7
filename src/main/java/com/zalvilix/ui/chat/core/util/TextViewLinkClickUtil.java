/*
 * Rebuilds a TextView's text as a copy that keeps its spans and adds a click span over the range
 * of each URL span. Text that is not already Spannable is left untouched. A click on any such
 * range only sets the TextView's tag to Boolean true, which other code can read to tell that a
 * link was tapped.
 */
package com.zalvilix.ui.chat.core.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Covers the URL spans of a TextView with clickable spans that tag the TextView on click.
 */
public class TextViewLinkClickUtil {
    public static void setTextViewLinkClick(Context context, TextView text) {
        CharSequence tv = text.getText();
        if (tv instanceof Spannable) {
            int end = tv.length();
            Spannable sp = (Spannable) text.getText();
            URLSpan[] spans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(tv);
            for (URLSpan span : spans) {
                JayceSpan myURLSpan = new JayceSpan(context, span.getURL(), text);
                // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end of a link range extend
                // the click span, but not text inserted at its start.
                style.setSpan(myURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            text.setText(style);
        }
    }

    private static class JayceSpan extends ClickableSpan{
        private Context context;
        private String span;
        private TextView text;
        JayceSpan(Context context, String span,TextView text) {
            this.context = context;
            this.span = span;
            this.text = text;
        }
        @Override
        public void onClick(View widget) {
            text.setTag(true);
        }
    }
}
