/*
 * Sends GET and POST requests through one shared static client, which the static initializer sets
 * up with 10-second timeouts and an HTTPS scheme on port 443. Both request methods first check
 * ConnectionChangeReceiver.connectionFla. When it is false they only show a short toast, and the
 * handler is never reached. GET may re-encode the URL and then appends the parameters as a query
 * string. POST normalizes the URL and attaches a body built from the parameters, then hands the
 * request to client.b like GET.
 */
package melnerix.sdk.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import e.h.a.a.d_2;
import e.h.a.a.f_2;
import e.h.a.a.g;
import e.h.a.a.h;
import e.h.a.a.m;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;

public class NetRestClient {

    public static d_2 client = new d_2();
    public static String VER = "/v1/";
    public static String BASE_URL;
    static {
        // The 10000 ms value is stored first because the next two calls read it back for the
        // connection-manager wait timeout and the connect timeout.
        client.b_4 = 10000;
        ConnManagerParams.setTimeout(client.d.getParams(), client.b_4);
        HttpConnectionParams.setConnectionTimeout(client.d.getParams(), client.b_4);
        // The socket read timeout is set the same way, also 10000 ms.
        client.c = 10000;
        HttpConnectionParams.setSoTimeout(client.d.getParams(), client.c);

        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        // Registering under the name "https" replaces any scheme already registered with that
        // name, so HTTPS connections use the default SSL factory on port 443.
        client.d.getConnectionManager().getSchemeRegistry().register(
                new Scheme("https", sf, 443));
        BASE_URL="https://test.service.example/sdk";
            }

    public static String PER_PAGE = "perpage";
    public static String PAGE = "page";
    public static int PAGESIZE = 10;
    public static String interface_result_getlist = "result/list";
    public static String interface_result_detail = "result/details";
    public static String interface_usersign_isbind = "usersign/isbind";
    public static String interface_usersign_binduser = "usersign/binduser";
    public static String interface_njuserdata_uploadimg = "njuserdata/uploadimg";
    public static String interface_url_check = "opensdk/addrecord";
    public static void get(Context context, String url, m params, h handler) {
        if(ConnectionChangeReceiver.connectionFla){
            String requestUrl = url;
            if (url != null) {
                // 可选地对URL重新编码，然后附加查询参数
                if (client.i) {
                    try {
                        URL decoded = new URL(URLDecoder.decode(url, "UTF-8"));
                        requestUrl = new URI(decoded.getProtocol(), decoded.getUserInfo(), decoded.getHost(),
                                decoded.getPort(), decoded.getPath(), decoded.getQuery(), decoded.getRef()).toASCIIString();
                    } catch (Exception e) {
                        Log.e("AsyncHttpClient", "getUrlWithQueryString encoding URL", e);
                    }
                }
                if (params != null) {
                    String query = URLEncodedUtils.format(params.b(), params.f).trim();
                    if (!query.equals("") && !query.equals("?")) {
                        requestUrl = requestUrl + (requestUrl.contains("?") ? "&" : "?") + query;
                    }
                }
            }
            client.b(client.d, client.e_4, new g(requestUrl), null, handler, null);
        }else{
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }

    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + VER + relativeUrl;
    }

    /**
     * post请求
     *
     * @param url
     * @param params
     * @param handler
     */
    public static void post(Context context, String url, m params, f_2 handler) {
        if(ConnectionChangeReceiver.connectionFla){
            HttpEntity entity = null;
            if (params != null) {
                try {
                    entity = params.a(handler);
                } catch (IOException e) {
                    if (handler != null) {
                        handler.sendFailureMessage(0, null, null, e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
            HttpEntityEnclosingRequestBase request = new HttpPost(URI.create(url).normalize());
            // The entity is null when params is null or when building it threw, and in both cases
            // the POST goes out with no body.
            if (entity != null) {
                request.setEntity(entity);
            }
            client.b(client.d, client.e_4, request, null, handler, null);
            Log.e("TAG",url) ;
        }else{
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }

    }
}
