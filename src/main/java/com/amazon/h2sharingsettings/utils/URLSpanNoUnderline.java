/*
 * A URLSpan that keeps link colouring and click handling but draws no underline. stripUnderlines
 * swaps one in for every URLSpan in a TextView's text.
 */
package com.amazon.h2sharingsettings.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * A link drawn without underline.
 */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the link colour and turns the underline on, so the underline has to be
        // cleared after that call.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    /**
     * Puts a URLSpanNoUnderline in place of each link of the view's text.
     */
    public static void stripUnderlines(TextView textView) {
        // Copying into a SpannableString allows spans to be replaced even when the view's text is
        // not spannable. The copy is set back on the view at the end.
        Spannable text = new SpannableString(textView.getText());
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
        }
        textView.setText(text);
    }
}
