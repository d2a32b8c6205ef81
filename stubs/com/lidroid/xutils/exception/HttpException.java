// Stand-in for xUtils 2's HttpException: an HTTP error status or an I/O failure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpException(int exceptionCode, String msg) {
        super("HTTP " + exceptionCode + ": " + msg);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
