// Stand-in for the QQ ad SDK's ad size (com.qq.e.ads.nativ.ADSize).
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
