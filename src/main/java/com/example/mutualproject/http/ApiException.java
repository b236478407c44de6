/*
 * Unchecked exception carrying a server-side error message.
 */
package com.example.mutualproject.http;

public class ApiException extends RuntimeException{

    public static final int			USER_NOT_EXIST               = 100;
    /**
     * 密码错误
     */
    public static final int WRONG_PASSWORD = 101;
    /**
     * Shared by all instances; holds the message of the latest exception built through the
     * two-argument constructor.
     */
    private static String message;

    public ApiException(int resultCode, String message) {

        // resultCode is not kept; only message becomes the exception's detail.
        this(getApiExceptionMessage(message));

    }

    public ApiException(String detailMessage) {

        super(detailMessage);

    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    private static String getApiExceptionMessage(String msg){
        message = msg;
        return msg;

    }

}
