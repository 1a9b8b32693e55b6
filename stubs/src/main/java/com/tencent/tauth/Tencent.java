// Stand-in for the Tencent QQ Connect SDK's Tencent entry point: QQ is not installed, so a login is cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
    private Tencent() {}

    public static Tencent createInstance(String appId, Context context) { return new Tencent(); }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }
}
