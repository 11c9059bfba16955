// Stand-in for the QQ SDK's error value (com.tencent.tauth); the stand-in never reports one.
package com.tencent.tauth;

public class UiError {
}
