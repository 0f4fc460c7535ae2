/*
 * Wraps a server answer that is generic over its data type. Meta sits beside the data and carries
 * the error code and message.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The platform server's answer: {"meta":{"errCode","message"},"data":...}. errCode 0 is success.
 */
public class HttpData<T> {
    private Meta meta;
    private T data;

    public Meta getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }

    /**
     * Static nested, so it is built without an enclosing HttpData. An errCode missing from the
     * answer leaves the int at its default 0.
     */
    public static class Meta {
        private int errCode;
        private String message;

        public int getErrCode() {
            return errCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
