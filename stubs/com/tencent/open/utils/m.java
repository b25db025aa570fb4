package com.tencent.open.utils;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the QQ open SDK's text helper: j() gives the UTF-8 bytes of a string.
 */
public final class m {
    private m() {
    }

    public static byte[] j(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
