/*
 * Stand-in support shared by the com.lzy.okhttputils and com.lidroid.xutils stand-ins (libraries no registry
 * serves): one okhttp3 client for both, the routing setting, and delivery of callbacks on the main thread.
 * Routing: when the system property "xws.backend" (or else the environment variable XWS_BACKEND) holds a base URL
 * such as http://127.0.0.1:PORT, every request goes to that scheme/host/port instead, with the original host and
 * scheme sent in the X-Original-Host and X-Original-Scheme headers. Unset, requests go to the hosts named.
 * routeUrls() makes the same setting cover java.net.URL http(s) connections, which the image loaders (Glide, Universal
 * Image Loader) open themselves.
 */
package stubnet;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class StubNet {
    /** Made before routeUrls() installs its factory, so they keep the JVM's own http and https handlers. */
    private static final URL HTTP = url("http://localhost/"), HTTPS = url("https://localhost/");

    public static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request req = chain.request();
            String backend = backend();
            if (backend == null) return chain.proceed(req);
            HttpUrl to = HttpUrl.get(backend), from = req.url();
            String host = from.port() == HttpUrl.defaultPort(from.scheme()) ? from.host() : from.host() + ":" + from.port();
            return chain.proceed(req.newBuilder()
                    .url(from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build())
                    .header("X-Original-Host", host).header("X-Original-Scheme", from.scheme()).build());
        }
    }).build();

    private static String backend() {
        String backend = System.getProperty("xws.backend");
        if (backend == null || backend.isEmpty()) backend = System.getenv("XWS_BACKEND");
        return backend == null || backend.isEmpty() ? null : backend;
    }

    private static URL url(String spec) {
        try {
            return new URL(spec);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A URL opened by the JVM's own handler for its scheme. */
    private static URL direct(String spec) throws MalformedURLException {
        return new URL(spec.startsWith("https:") ? HTTPS : HTTP, spec);
    }

    /** Sends java.net.URL http(s) connections through the routing setting too, as CLIENT does; once per JVM. */
    public static void routeUrls() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String backend = backend();
                    if (backend == null) return direct(u.toString()).openConnection();
                    URLConnection c = direct(backend.replaceFirst("/+$", "") + u.getFile()).openConnection();
                    c.setRequestProperty("X-Original-Host", u.getPort() < 0 ? u.getHost() : u.getHost() + ":" + u.getPort());
                    c.setRequestProperty("X-Original-Scheme", u.getProtocol());
                    return c;
                }
            });
        } catch (Error alreadySet) {
            // another Robolectric sandbox of this JVM installed it: it reads the same setting
        }
    }

    public static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private StubNet() {
    }
}
