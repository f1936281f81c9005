package server;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * One answer of the replacement server: the envelope {success, code, message, result} the app's ApiResponse reads,
 * or raw bytes (pages, files). Handlers return it, or throw it to answer a failure from deep inside.
 */
public class Reply extends RuntimeException {
    final boolean success;
    final String code;
    final Object result;
    String type;
    byte[] bytes;
    int status = 200;

    Reply(boolean success, String code, String message, Object result) {
        super(message, null, false, false);
        this.success = success;
        this.code = code;
        this.result = result;
    }

    public static Reply ok(Object result) {
        return new Reply(true, "200", "成功", result);
    }

    /** A success whose code carries its meaning: 200 on / 201 off for toggles, and the like. */
    public static Reply code(String code, Object result) {
        return new Reply(true, code, "成功", result);
    }

    public static Reply fail(String message) {
        return new Reply(false, "500", message, null);
    }

    public static Reply fail(String code, String message) {
        return new Reply(false, code, message, null);
    }

    public static Reply raw(String type, byte[] bytes) {
        Reply reply = new Reply(true, "200", "", null);
        reply.type = type;
        reply.bytes = bytes;
        return reply;
    }

    public static Reply notFound() {
        Reply reply = fail("404", "接口不存在");
        reply.status = 404;
        return reply;
    }

    byte[] body() throws Exception {
        if (bytes != null) {
            return bytes;
        }
        JSONObject json = new JSONObject();
        json.put("success", String.valueOf(success));
        json.put("code", code);
        json.put("message", getMessage());
        json.put("result", result == null ? "" : result);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
