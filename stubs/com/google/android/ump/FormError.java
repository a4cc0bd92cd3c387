// Stand-in for Google User Messaging Platform SDK (FormError): this build cannot get the real one. Written from the project's calls only.
package com.google.android.ump;

/**
 * This stub carries only a message; the SDK's FormError also reports getErrorCode().
 */
public class FormError {
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
