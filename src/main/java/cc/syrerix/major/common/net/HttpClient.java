/*
 * Sends HTTP requests through one OkHttp client built with a custom TLS trust check, and turns
 * every outcome into an HttpResponse instead of throwing. The constructor builds the client once;
 * sendPost logs the call, encodes the payload through MetaDataReader, executes synchronously on
 * the calling thread, and for a 200 answer decodes the body with the same gzip flag and version
 * used for encoding. Redirects are not followed, so a 3xx answer comes back as its status code.
 */
package cc.syrerix.major.common.net;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import cc.syrerix.major.common.util.Logger;
import cc.syrerix.major.common.util.MetaDataReader;

import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    private static final String TAG = HttpClient.class.getSimpleName();
    private final String userAgent = "Mozilla/5.0 (Linux; U; Android 4.1.1; ja-jp; T-01D Build/F0001) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    private MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    public static HttpClient instance = null;
    private OkHttpClient client = null;

    /**
     * timeout is in seconds and applies separately to connect, read and write; any setup failure
     * is rethrown wrapped in a RuntimeException, so no half-built client is returned.
     */
    public HttpClient(int timeout) {
        try{

            // Server certificates are still checked against the platform's trusted CAs
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Initialising with a null KeyStore makes the factory use the platform's default trust
            // store, and the first manager it returns is cast to X509 and used for the final
            // validation.
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            final TrustManager[] trustManager = new TrustManager[] {
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(
                                X509Certificate[] chain,
                                String authType) throws CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(
                                X509Certificate[] chain,
                                String authType) throws CertificateException {
                            // An empty chain or auth type is rejected before any certificate is
                            // examined, with an IllegalArgumentException rather than a
                            // CertificateException.
                            if (chain == null || chain.length == 0) {
                                throw new IllegalArgumentException(
                                        "parameter\u00a0is\u00a0not\u00a0used");
                            }
                            if (authType == null || authType.length() == 0) {
                                throw new IllegalArgumentException(
                                        "parameter\u00a0is\u00a0not\u00a0used");
                            }
                            // The leaf certificate's own date range is checked first; an expired
                            // or not-yet-valid leaf is reported as a CertificateException, and
                            // only a chain that passes reaches the default manager's path and CA
                            // check.
                            try {
                                chain[0].checkValidity();
                            } catch (Exception ex) {
                                throw new CertificateException(
                                        "Certificate\u00a0not\u00a0valid\u00a0or\u00a0trusted.");
                            }
                            defaultTrustManager.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return defaultTrustManager.getAcceptedIssuers();
                        }
                    } };
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManager, new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder tmpBuilder = new OkHttpClient.Builder();
            tmpBuilder.sslSocketFactory(socketFactory, (X509TrustManager) trustManager[0]);
            client = tmpBuilder
                    .retryOnConnectionFailure(true)
                    .followSslRedirects(false)
                    .followRedirects(false)
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .build();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public HttpResponse sendPost(String url, String data){
        return sendPost(url, data, 1);
    }
    /**
     * Always returns a response object: success -1 for a null or non-http URL, 0 after an
     * exception or a null response, and 1 whenever a status code arrived; only a 200 also carries
     * a decoded body.
     */
    public HttpResponse sendPost(String url, String data, int version) {

        HttpResponse res = new HttpResponse();

        try {
            Logger.e(TAG, "url = " + url);
            Logger.e(TAG, "sendDataPost params==" + data);

            // A prefix check only, so https URLs pass as well, while null or relative URLs stop
            // here before any request is built.
            if(url == null || !url.startsWith("http")){
                res.setSuccess(-1);
                return res;
            }

            Request.Builder builder =new Request.Builder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgent)
                    .addHeader("Connection", "close")
                    .url(url);

            // With null data no body is attached and the builder keeps its default GET method. The
            // gzip flag comes from the URL text: ".../api?gzip=1" gives true, while
            // ".../api?a=1&gzip=1" gives false, because only the literal "?gzip" is searched.
            if(data != null){
                String encodedData = MetaDataReader.encode(data, url.contains("?gzip"), version);
                builder.post(RequestBody.create(mediaType, encodedData));
            }
            Request req = builder.build();
            Response resp = client.newCall(req).execute();

            if (resp != null) {
                int statusCode = resp.code();

                Logger.e(TAG, "statusCode: " + statusCode + ",url:" + url);

                if (statusCode != HttpURLConnection.HTTP_OK) {
                    resp.close();
                    res.setHttpStatus(statusCode);
                    res.setSuccess(1);
                }
                else{
                    // The body is read in full before close, since closing the response releases
                    // its stream.
                    String encodedBody = resp.body().string();
                    resp.close();
                    String decodedBody = MetaDataReader.decode(encodedBody, url.contains("?gzip"), version);
                    res.setHttpStatus(statusCode);
                    res.setSuccess(1);
                    res.setBody(decodedBody);
                }
            } else {
                res.setHttpStatus(-1);
                res.setSuccess(0);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Exception = " + e.toString());
            ThrowableExtension.printStackTrace(e);
            res.setHttpStatus(-1);
            res.setSuccess(0);
        }
        return res;
    }

}
