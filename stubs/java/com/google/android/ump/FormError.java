// Stand-in for the Google User Messaging Platform (consent) SDK (not served here): no form is ever needed, see README.
package com.google.android.ump;

public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int code, String message) {
        this.errorCode = code;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
