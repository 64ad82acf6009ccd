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

/**
 * One object serves several callback interfaces. The cast of target depends on the method called,
 * so kind and target must match the callback being served, or the cast throws.
 */
public final class MultiCallback implements BillingHelper.PremiumListener, ProgressLoader.ProgressCallback, locking.LockGuard.Action, x2.b_2, VersionCheckHost {

    // The type of target depends on the callback it is used for
    public final Object target;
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
    public Object b(final Object request) throws IOException {
        l3.b_2 backend = (l3.b_2) target;
        l3.b_2.a_2 httpRequest = (l3.b_2.a_2) request;
        r3.a_2.e("CctTransportBackend", "Making request to: %s", httpRequest.a);
        HttpURLConnection httpURLConnection = (HttpURLConnection) httpRequest.a.openConnection();
        // The connect timeout is fixed at 30 seconds. The read timeout comes from the backend.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.g);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here. A 301, 302 or 307 is returned to the caller with its
        // Location instead.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String str = httpRequest.c;
        if (str != null) {
            // The key header is sent only when the request carries one.
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
        }
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            // The try does not close the writer, so buffered text reaches the gzip stream only
            // when flushed. Closing the gzip stream writes its trailer before the response is
            // read.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
            k6.e_2 config = ((k6.d) backend.a).a;
            k6.f_2 jsonContext = new k6.f_2(writer, config.a, config.b, config.c, config.d);
            jsonContext.e(httpRequest.b, false);
            jsonContext.g();
            jsonContext.b.flush();
        } catch (ConnectException | UnknownHostException e) {
            r3.a_2.c("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new l3.b_2.b_3(500, null, 0L);
        } catch (i6.c_2 | IOException e2) {
            r3.a_2.c("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
            return new l3.b_2.b_3(400, null, 0L);
        }
        int responseCode = httpURLConnection.getResponseCode();
        r3.a_2.e("CctTransportBackend", "Status Code: %d", responseCode);
        r3.a_2.a("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        r3.a_2.a("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Redirect codes take the else branch. Any other non-200 code returns just its status.
        if (!(responseCode == 302 || responseCode == 301 || responseCode == 307)) {
            if (responseCode != 200) {
                return new l3.b_2.b_3(responseCode, null, 0L);
            }
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                return new l3.b_2.b_3(responseCode, null, ((m3.m_2) m3.s_2.a(new BufferedReader(new InputStreamReader(gZIPInputStream)))).a);
            }
        } else {
            String headerField = httpURLConnection.getHeaderField("Location");
            // With no Location header, new URL throws MalformedURLException out of this method.
            return new l3.b_2.b_3(responseCode, new URL(headerField), 0L);
        }
    }

    @Override
    public Object execute() {
        return ((u3.c_2)this.target).k();
    }

    /**
     * Only failures are logged. A non-zero code means the acknowledgement failed, and an empty
     * orderId is printed as null.
     */
    public void onAcknowledged(com.android.billingclient.api.BillingResult billingResult) {
        Purchase purchase = (Purchase) target;
        if (billingResult.a != 0) {
            String orderId = purchase.c.optString("orderId");
            Log.e("PremiumBilling", "Failed to acknowledge order : " + (TextUtils.isEmpty(orderId) ? null : orderId) + " - Error code : " + billingResult.a);
        }
    }
}
