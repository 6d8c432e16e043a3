package app.api;

/**
 * The server's reply {"code":0,"message":"...","data":...}; data is parsed by the request's path.
 */
public class ApiResponse {
    public int code;
    public String message;
    public Object data;

    /**
     * Only code 0 is success. Any other value means data was not parsed.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }
}
