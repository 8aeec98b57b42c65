/*
 * Stand-in support shared by the com.lzy.okhttputils and com.lidroid.xutils stand-ins (libraries no registry
 * serves): one okhttp3 client for both, the routing setting, and delivery of callbacks on the main thread.
 * Routing: when the system property "xws.backend" (or else the environment variable XWS_BACKEND) holds a base URL
 * such as http://127.0.0.1:PORT, every request goes to that scheme/host/port instead, with the original host and
 * scheme sent in the X-Original-Host and X-Original-Scheme headers. Unset, requests go to the hosts named.
 */
package stubnet;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class StubNet {
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request req = chain.request();
            String backend = System.getProperty("xws.backend");
            if (backend == null || backend.isEmpty()) backend = System.getenv("XWS_BACKEND");
            if (backend == null || backend.isEmpty()) return chain.proceed(req);
            HttpUrl to = HttpUrl.get(backend), from = req.url();
            String host = from.port() == HttpUrl.defaultPort(from.scheme()) ? from.host() : from.host() + ":" + from.port();
            return chain.proceed(req.newBuilder()
                    .url(from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build())
                    .header("X-Original-Host", host).header("X-Original-Scheme", from.scheme()).build());
        }
    }).build();

    public static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private StubNet() {
    }
}
