// Stand-in for Google Play services' ApiException (Google's services are not available here).
// Nothing leaves the machine: the stand-in sign-in fails with it, carrying a status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    /**
     * The real ApiException is built from a Status, not a bare code.
     */
    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
