/*
 * Shows an edit-text preference whose summary is a template: the raw android:summary text, or the
 * string resource it names, with each word "@value" replaced by the current text. setSummary only
 * stores the template, and onBindView and onDialogClosed re-render it, so the shown summary
 * follows edits.
 */
package app.text.on.pic.service;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;

import java.util.regex.Matcher;

public class SummaryEditTextPreference extends EditTextPreference {

    /**
     * Raw template; null with the one-argument constructor, which renders as an empty summary.
     */
    private CharSequence unformatedSummary;

    public SummaryEditTextPreference(Context context) {
        super(context);
    }

    public SummaryEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The raw attribute keeps a resource reference as "@" followed by its numeric id, which
        // getSumString resolves.
        unformatedSummary = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "summary");
    }

    public SummaryEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        unformatedSummary = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "summary");
    }

    @Override
    protected void onBindView(View view) {
        setAndFormatSummary(getSumString(unformatedSummary));
        super.onBindView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        setAndFormatSummary(getSumString(unformatedSummary));
        super.onDialogClosed(positiveResult);
    }

    private String getSumString(CharSequence summ) {
        String s = (String) summ;
        if (s != null) {
            if ((s.length() > 1) && (s.charAt(0) == '@')) {
                int i = Integer.parseInt(s.substring(1));
                return getContext().getResources().getString(i);
            }
            return s;
        }
        return "";
    }

    @Override
    public void setSummary(CharSequence summary) {
        unformatedSummary = summary;
    }

    private void setAndFormatSummary(CharSequence summary) {
        if (summary != null) {
            // quoteReplacement keeps any $ or backslash in the text literal, and a null text
            // becomes empty.
            summary = summary.toString().replaceAll("@value\\b", Matcher.quoteReplacement(this.getText() == null ? "" : this.getText()));
        }
        super.setSummary(summary);
    }
}
