package com.google.android.appflow;

/**
 * What MediaHelper.share sends: texts, an optional content URI, its MIME type, an optional
 * target app, an optional HTML text and the intent flags.
 */
public class ShareData {

    final String title;
    final String subject;
    final String text;
    final String uri;
    final String mimeType;
    final String packageName;
    final String htmlText;
    final int flags;

    public ShareData(String title, String subject, String text, String uri, String mimeType,
                     String packageName, String htmlText) {
        this(title, subject, text, uri, mimeType, packageName, htmlText, 0);
    }

    public ShareData(String title, String subject, String text, String uri, String mimeType,
                     String packageName, String htmlText, int flags) {
        this.title = title;
        this.subject = subject;
        this.text = text;
        this.uri = uri;
        this.mimeType = mimeType;
        this.packageName = packageName;
        this.htmlText = htmlText;
        this.flags = flags;
    }
}
