// Stand-in for the QQ SDK's result callback (com.tencent.tauth); see Tencent.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
