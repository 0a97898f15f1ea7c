// Stand-in for the chat SDK's intent builder (not served): the chat screen's intent with the
// service IM number, the title and the nick flag.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;

public class IntentBuilder {
    public static final String IM_NUMBER = "im_number";
    public static final String TITLE = "title";
    public static final String SHOW_NICK = "show_nick";

    private final Context context;
    private Class<?> targetClass;
    private String imNumber;
    private String title;
    private boolean showUserNick;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public IntentBuilder setServiceIMNumber(String imNumber) {
        this.imNumber = imNumber;
        return this;
    }

    public IntentBuilder setTitleName(String title) {
        this.title = title;
        return this;
    }

    public IntentBuilder setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
        return this;
    }

    public Intent build() {
        return new Intent(context, targetClass)
                .putExtra(IM_NUMBER, imNumber)
                .putExtra(TITLE, title)
                .putExtra(SHOW_NICK, showUserNick);
    }
}
