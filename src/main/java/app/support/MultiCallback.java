/*
 * Implements several unrelated callback interfaces in one class, with kind and target deciding
 * what each callback does. onComplete switches on kind, and apply sends a gzipped JSON logging
 * request through a CctTransportBackend target. execute loads client metrics from a
 * ClientHealthMetricsStore target, and onAcknowledged logs a failed acknowledgement of a Purchase
 * target. Each method casts target to the type it needs, so the object given to the constructor
 * must match the callback the instance is used as, or a ClassCastException follows.
 */
package app.support;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.PostedStep;

import app.billing.BillingHelper;

import com.android.billingclient.api.Purchase;
import com.ixtedor.settings.SettingsActivity;

import sync.ProgressLoader;
import sync.VersionCheckHost;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class MultiCallback implements BillingHelper.PremiumListener, ProgressLoader.ProgressCallback, locking.LockGuard.Action, x2.RetryFunction, VersionCheckHost {

    // The type of target depends on the callback it is used for
    public final Object target;
    /**
     * Read only by onComplete; the other callbacks ignore it.
     */
    public final int kind;

    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onComplete() {
        // Kind 0 expects a ConnectionErrorHandler, kind 2 the QuizActivity to close. Any other kind
        // expects a SettingsActivity, where an PostedStep task is posted on its main looper after 1000 ms.
        switch (kind) {
            case 0:
                ConnectionErrorHandler handler = ((ConnectionErrorHandler)target);
                handler.activity.openMainBottomNav();
                break;
            case 2:
                ((android.app.Activity) target).finish();
                break;
            default:
                SettingsActivity activity = ((SettingsActivity)target);
                new android.os.Handler(activity.getMainLooper()).postDelayed(
                    new PostedStep(activity, 5),
                    1000);
                break;
        }
    }

    // Posts the log request as gzipped JSON; connection and encoding failures are reported as 500 and 400
    public Object apply(final Object request) throws IOException {
        l3.CctTransportBackend backend = (l3.CctTransportBackend) target;
        l3.CctTransportBackend.HttpRequest httpRequest = (l3.CctTransportBackend.HttpRequest) request;
        r3.Logging.info("CctTransportBackend", "Making request to: %s", httpRequest.url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) httpRequest.url.openConnection();
        httpURLConnection.setConnectTimeout(30000);
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend.
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here; 301, 302 and 307 go back to the caller with their
        // Location URL.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = httpRequest.apiKey;
        // The API key header is sent only when the request carries a key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Resources close in reverse order, so the gzip stream writes its trailer before the
        // connection stream closes.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
            k6.JsonEncoderConfig config = ((k6.JsonDataEncoder) backend.dataEncoder).config;
            k6.JsonValueObjectEncoderContext jsonContext = new k6.JsonValueObjectEncoderContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            jsonContext.add(httpRequest.requestBody, false);
            jsonContext.close();
            // The writer itself is never closed; flushing the encoder's writer pushes the buffered
            // JSON into the gzip stream before the try block closes that stream.
            jsonContext.jsonWriter.flush();
        } catch (ConnectException | UnknownHostException e) {
            r3.Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new l3.CctTransportBackend.HttpResponse(500, null, 0L);
        } catch (i6.EncodingException | IOException e) {
            r3.Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new l3.CctTransportBackend.HttpResponse(400, null, 0L);
        }
        // An IOException from reading the status is not caught and propagates out of apply.
        int responseCode = httpURLConnection.getResponseCode();
        r3.Logging.info("CctTransportBackend", "Status Code: %d", responseCode);
        r3.Logging.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        r3.Logging.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // For example 503 gives (503, null, 0), a redirect gives its code and Location URL with
        // wait 0, and only 200 reads the body.
        if (!(responseCode == 302 || responseCode == 301 || responseCode == 307)) {
            if (responseCode != 200) {
                return new l3.CctTransportBackend.HttpResponse(responseCode, null, 0L);
            }
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                // The returned wait time is nextRequestWaitMillis parsed from the JSON body.
                return new l3.CctTransportBackend.HttpResponse(responseCode, null, m3.LogResponseParser.fromJson(new BufferedReader(new InputStreamReader(gZIPInputStream))).nextRequestWaitMillis);
            }
        } else {
            String location = httpURLConnection.getHeaderField("Location");
            return new l3.CctTransportBackend.HttpResponse(responseCode, new URL(location), 0L);
        }
    }

    @Override
    public Object execute() {
        return ((u3.ClientHealthMetricsStore)this.target).loadClientMetrics();
    }

    public void onAcknowledged(com.android.billingclient.api.BillingResult billingResult) {
        Purchase purchase = (Purchase) target;
        // Any nonzero billingResult.a is logged with the order id from purchase.c; an empty order
        // id is logged as "null".
        if (billingResult.a != 0) {
            String orderId = purchase.c.optString("orderId");
            Log.e("PremiumBilling", "Failed to acknowledge order : " + (TextUtils.isEmpty(orderId) ? null : orderId) + " - Error code : " + billingResult.a);
        }
    }
}
