package app.api;

/**
 * Told on the main thread how an API call ended.
 */
public interface ResponseCallback {
    /**
     * Also called for non-zero codes, so check isSuccess before reading data.
     */
    void onResponse(ApiResponse response);

    /** The server could not be reached or its reply could not be read. */
    void onFailure();
}
