/*
 * Pins how ApiResponse.parse reads the server envelope and sets the shared static
 * HomeActivity.needLogin flag. Each test sets that flag first because parse may change it and the
 * tests share it.
 */
package app.gout.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridatra.gout.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

    @Test
    public void onlyTrueSucceedsAndKeepsResultAsJsonText() {
        HomeActivity.needLogin = true;
        ApiResponse ok = ApiResponse.parse("{\"success\":true,\"code\":\"200\",\"message\":\"ok\",\"result\":{\"total\":2}}");
        assertTrue(ok.success);
        assertEquals("200", ok.code);
        assertEquals("{\"total\":2}", ok.result);
        // A successful reply clears a pending login request.
        assertFalse(HomeActivity.needLogin);

        // Only a JSON boolean true counts; the string "1" fails.
        ApiResponse no = ApiResponse.parse("{\"success\":\"1\",\"code\":\"500\",\"message\":\"失败\"}");
        assertFalse(no.success);
        assertEquals("失败", no.message);
        assertFalse(HomeActivity.needLogin);
    }

    @Test
    public void codes501And502AskForNewLogin() {
        HomeActivity.needLogin = false;
        ApiResponse expired = ApiResponse.parse("{\"success\":false,\"code\":\"501\"}");
        assertFalse(expired.success);
        assertTrue(HomeActivity.needLogin);

        // A string "false" with code 502 sets the flag just as the boolean false with 501 did.
        HomeActivity.needLogin = false;
        ApiResponse.parse("{\"success\":\"false\",\"code\":\"502\"}");
        assertTrue(HomeActivity.needLogin);
    }

    @Test
    public void unreadableReplyFailsWithConnectionMessage() {
        // Empty text is not JSON, so parse falls back to a fixed connection-failure message.
        ApiResponse response = ApiResponse.parse("");
        assertFalse(response.success);
        assertEquals("连接服务器失败", response.message);
    }
}
