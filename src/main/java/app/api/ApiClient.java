/*
 * Sends each API call as a form-encoded POST and hands the outcome back through a callback. send
 * makes a main-looper Handler and starts a new thread that runs execute, then posts the result so
 * the callback runs on the main thread. execute builds the body from the request's parameters,
 * reads the whole reply and turns its JSON envelope into an ApiResponse. parseData then picks a
 * typed data object by the request path. Any exception or non-200 status ends as a null response,
 * which means onFailure.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import app.data.AppConfig;
import app.data.TicketListData;

import com.bramevik.supervpnfree.model.UserVo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a request's form parameters on a worker thread and hands the parsed reply to the callback
 * on the main thread.
 */
public class ApiClient {

    /**
     * Returns at once and each call starts its own thread, so calls neither queue nor cancel one
     * another.
     */
    public static void send(final ApiRequest request, final ResponseCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = execute(request);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            callback.onFailure();
                        } else {
                            callback.onResponse(response);
                        }
                    }
                });
            }
        }).start();
    }

    /** The reply, or null when the server could not be reached or answered something unreadable. */
    private static ApiResponse execute(ApiRequest request) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // Parameters go out in the map's insertion order, joined by '&', with key and value
            // URL-encoded as UTF-8, so the value "a b&c" is sent as a+b%26c.
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(request.host + request.path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // A status such as 500 gives null, and so onFailure, without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            ApiResponse response = new ApiResponse();
            // getInt throws when code is missing or not a number; the catch turns that into null,
            // like an unreachable server.
            response.code = json.getInt("code");
            response.message = json.optString("message", null);
            JSONObject data = json.optJSONObject("data");
            // data is parsed only for code 0; any other code still reaches onResponse with its
            // message, but data stays null.
            if (response.isSuccess() && data != null) {
                response.data = parseData(request.path, data);
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** register and location answer the config; sign-in and payments the user; tickets a list. */
    private static Object parseData(String path, JSONObject data) {
        // Matching is by the path's end, or its prefix for payments, so /api/payment/verify.json
        // gives a UserVo; an unmatched path leaves data null even on success.
        if (path.endsWith("/register.json") || path.endsWith("/location.json")) {
            return AppConfig.fromJson(data);
        }
        if (path.endsWith("/googleSignIn.json") || path.startsWith("/api/payment/")) {
            return UserVo.fromJson(data);
        }
        if (path.endsWith("/ticket/list.json") || path.endsWith("/ticket/detail.json")
                || path.endsWith("/ticket/reply.json")) {
            return TicketListData.fromJson(data);
        }
        return null;
    }
}
