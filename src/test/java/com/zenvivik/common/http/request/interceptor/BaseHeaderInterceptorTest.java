/*
 * Sends requests through an OkHttpClient whose first interceptor is FwHeaderInterceptor and whose
 * second records the request and answers 200 itself, so nothing reaches the network. The Date
 * header must parse as an HTTP date close to the current time. The Authorization header must be
 * "EXAMPLE", the value of ak() and a signature computed from the method, path, MD5 of the body,
 * date and sorted query.
 */
package com.zenvivik.common.http.request.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenvivik.common.http.request.RequestFactory;
import com.zenvivik.common.http.request.Signature;
import com.zenvivik.common.util.MD5Util;
import com.zenvivik.firmware.http.FwHeaderInterceptor;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseHeaderInterceptorTest {

    @Test
    public void signsEachRequestWithDateAndAuthorization() throws Exception {
        // The subclass only exposes ak() and sk() as accessKey() and secretKey(), so the test can
        // rebuild the expected header.
        var interceptor = new FwHeaderInterceptor() {
            String accessKey() {
                return ak();
            }

            String secretKey() {
                return sk();
            }
        };
        // The request ends in the test, after the interceptor, instead of on the network.
        AtomicReference<Request> sent = new AtomicReference<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build();
        String json = "{\"curVersion\":\"105\"}";
        Request request = new Request.Builder()
                .url("http://localhost/api/v1/system/updatefm")
                .post(RequestFactory.createRequestBody(json))
                .build();

        client.newCall(request).execute().close();

        String date = sent.get().header("Date");
        assertNotNull(HttpDate.parse(date));
        // A tolerance of 60 000 ms against the test's clock keeps a slow run from failing.
        assertEquals(new Date().getTime(), HttpDate.parse(date).getTime(), 60_000);
        // Here the expected value comes from Signature.sign with the same inputs; the second
        // request below rebuilds the HMAC by hand to check the algorithm itself.
        String signature = Signature.sign(interceptor.secretKey(), "POST", "/api/v1/system/updatefm",
                json, date, null);
        // HMAC-SHA1 as hex; empty would mean signing failed.
        assertEquals(40, signature.length());
        assertEquals("EXAMPLE " + interceptor.accessKey() + " " + signature, sent.get().header("Authorization"));

        // Query parameters are signed sorted by name and joined with '&'.
        client.newCall(request.newBuilder().url("http://localhost/api/v1/system/updatefm?b=2&a=1").build()).execute().close();
        // The string to sign is the method, path, MD5 hex of the body, this request's Date header
        // and the sorted query, joined by newlines.
        String toSign = "POST\n/api/v1/system/updatefm\n" + MD5Util.md5(json) + "\n" + sent.get().header("Date") + "\na=1&b=2";
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is secretKey() as bytes in the platform charset, because getBytes is called
        // without an argument.
        mac.init(new SecretKeySpec(interceptor.secretKey().getBytes(), "HmacSHA1"));
        assertEquals("EXAMPLE " + interceptor.accessKey() + " " + MD5Util.toHexString(mac.doFinal(toSign.getBytes())),
                sent.get().header("Authorization"));
    }
}
