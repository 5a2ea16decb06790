package com.amazon.h2sharingsettings.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.amazon.h2sharingsettings.R;
import com.amazon.h2sharingsettings.utils.Intents;
import com.amazon.h2sharingsettings.utils.URLSpanNoUnderline;
import com.amazon.h2sharingsettings.utils.Utils;

/**
 * Custom AlertDialog to show Collections info for sharing flow.
 */
public class CollectionsAlertDialogFragment extends AlertDialogFragment {

    public static final String EXTRA_WEBVIEW_URL = "webview_url";
    public static final String EXTRA_ACTIVITY_TITLE = "webview_parent_title";

    /**
     * Creates an instance of CollectionsAlertDialogFragment with its arguments
     */
    public static CollectionsAlertDialogFragment newInstance(String title,
            CharSequence charSequence, String positiveBtnTxt,
            String negativeBtnTxt) {
        // The message is stored as a CharSequence so the spans produced by Html.fromHtml survive
        // into the dialog.
        CollectionsAlertDialogFragment fragment = new CollectionsAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putCharSequence("message", charSequence);
        args.putString("positive_btn_txt", positiveBtnTxt);
        args.putString("negative_btn_txt", negativeBtnTxt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart because the dialog's message view exists only once super.onStart
        // has shown the dialog.
        TextView msgView = (TextView) getDialog().findViewById(android.R.id.message);
        setTextViewHTML(msgView);
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        msgView.setMovementMethod(LinkMovementMethod.getInstance());

        if (Utils.isExploreByTouchEnabled(getActivity())) {
            // With explore-by-touch enabled, open the link when the message is clicked.
            msgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchCollectionsHelp(getString(R.string.collections_url_link));
                }
            });
        }
    }

    private void setTextViewHTML(TextView msgView) {

        /* Linkify the URL */
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(mMessage);
        // mMessage must be non-null here. Its length bounds the span search over the whole text.
        URLSpan[] urls = strBuilder.getSpans(0, mMessage.length(), URLSpan.class);

        // Only the first URL is rerouted. Any further URLSpan keeps its default click behaviour.
        if (urls.length > 0) {
            makeLinkClickable(strBuilder, urls[0]);
        }
        msgView.setText(strBuilder);
    }

    /**
     * Make the given URL as clickable
     *
     * @param strBuilder String builder for which one URL should made as clickable
     * @param span URLSpan which has to be made as callable
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {

        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                launchCollectionsHelp(span.getURL());
            }
        };
        // The replacement reuses the original range and flags, so it covers exactly the same
        // characters.
        strBuilder.setSpan(clickable, start, end, flags);

        // Remove the underline formatting
        URLSpanNoUnderline noUnderlineSpan = new URLSpanNoUnderline(span.getURL());
        strBuilder.setSpan(noUnderlineSpan, start, end, 0);
        // The original URLSpan is removed so a tap runs only launchCollectionsHelp and not the
        // span's own link handling.
        strBuilder.removeSpan(span);
    }

    /**
     * Send an implicit intent to launch Collections Settings info
     *
     * @param url URL to be opened by the activity
     */
    private void launchCollectionsHelp(String url) {
        // This is an implicit intent matched by action. If no activity handles it, startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intents.COLLECTIONS_HELP_INTENT);
        intent.putExtra(EXTRA_WEBVIEW_URL, url);
        intent.putExtra(EXTRA_ACTIVITY_TITLE, getString(R.string.collections_url_name));
        startActivity(intent);
    }
}
