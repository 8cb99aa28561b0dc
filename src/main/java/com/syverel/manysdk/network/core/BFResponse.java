/*
 * Holds one answer's status code and body bytes. A null body becomes an empty array, so getBody
 * and its bytes are never null.
 */
package com.syverel.manysdk.network.core;

import java.nio.charset.StandardCharsets;

/**
 * HTTP应答: 状态码(连接失败时为 -1)和服务器发来的原始字节.
 */
public class BFResponse {
    private final int mCode;
    private final Body mBody;

    public BFResponse(int code, byte[] body) {
        mCode = code;
        mBody = new Body(body == null ? new byte[0] : body);
    }

    public int getCode() {
        return mCode;
    }

    public boolean isSuccessful() {
        // Only codes 200 to 299 count. -1 from a failed connection, 3xx, 4xx and 5xx all return
        // false.
        return mCode >= 200 && mCode < 300;
    }

    public Body getBody() {
        return mBody;
    }

    /**
     * 应答内容: getBytes() 原样给出字节, toString() 按UTF-8解成文本.
     */
    public static class Body {
        private final byte[] mBytes;

        Body(byte[] bytes) {
            mBytes = bytes;
        }

        /**
         * Returns the array itself, so a caller that changes it changes this body.
         */
        public byte[] getBytes() {
            return mBytes;
        }

        @Override
        public String toString() {
            return new String(mBytes, StandardCharsets.UTF_8);
        }
    }
}
