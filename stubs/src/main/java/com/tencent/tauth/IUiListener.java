// Stand-in for the Tencent QQ Connect SDK's IUiListener callback.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);
    void onError(UiError error);
    void onCancel();
}
