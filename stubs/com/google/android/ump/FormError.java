// Stand-in for Google's User Messaging Platform (UMP), a consent service that no registry reached here serves (see README).
package com.google.android.ump;

public class FormError {
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
