package app.tls;

import android.annotation.SuppressLint;
import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import androidx.activity.result.d;

import adapters.BillingHelper;
import adapters.ConfigurableHelper;
import adapters.ExtensionsTrustManager;
import adapters.ModernPlatformProvider;
import adapters.ProviderSources;
import adapters.SecondaryProviders;
import adapters.TertiaryProviders;

import certificates.ChainValidator;
import checks.Checks;
import collections.EventProviders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import http.Protocol;

public final class AndroidPlatform extends Question {
    public static final AndroidPlatform instance = null;
    /**
     * Computed once at class load; both the Android check and API level 29 or higher must hold.
     */
    public static final boolean isSupported = (Question.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29);
    public final List<BillingHelper> providers;

    public AndroidPlatform() {
        // List order sets priority: later lookups take the first provider whose matches() accepts
        // the socket. The modern provider is only created on a Dalvik VM at API 29 or higher.
        List listOf = EventProviders.toList(new BillingHelper[]{Checks.areEqual("Dalvik", System.getProperty("java.vm.name")) && Build.VERSION.SDK_INT >= 29 ? new ModernPlatformProvider() : null, new ConfigurableHelper(ProviderSources.firstSource), new ConfigurableHelper(SecondaryProviders.secondConfig), new ConfigurableHelper(TertiaryProviders.thirdConfig)});
        ArrayList arrayList = new ArrayList();
        // Only providers that report isAvailable() at construction are kept, and the list is never
        // changed afterwards.
        for (Object obj : listOf) {
            if (((BillingHelper) obj).isAvailable()) {
                arrayList.add(obj);
            }
        }
        this.providers = arrayList;
    }

    @Override
    public d buildTrustRootIndex(X509TrustManager x509TrustManager) {
        d cleaner = null;
        X509TrustManagerExtensions extensions = null;
        // The platform constructor throws IllegalArgumentException for trust manager types it
        // cannot wrap. In that case the extensions stay null.
        try {
            extensions = new X509TrustManagerExtensions(x509TrustManager);
        } catch (IllegalArgumentException unused) {
            // falls back to the chain validator below
        }
        if (extensions != null) {
            cleaner = new ExtensionsTrustManager(x509TrustManager, extensions);
        }
        // Without extensions, validation falls back to a chain validator built from the trust
        // manager's certificate index.
        return cleaner != null ? cleaner : new ChainValidator(buildCertificateIndex(x509TrustManager));
    }

    @Override
    public void configureTlsSocket(SSLSocket sSLSocket, String str, List<? extends Protocol> list) throws IOException, NoSuchMethodException {
        Checks.checkNotNullParameter(list, "protocols");
        // This is a linear search for the first matching provider. If none matches, the socket is
        // left unconfigured and no error is raised.
        Iterator<BillingHelper> it = this.providers.iterator();
        Object obj;
        do {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
        } while (!((BillingHelper) obj).matches(sSLSocket));
        BillingHelper billingHelper = (BillingHelper) obj;
        if (billingHelper != null) {
            billingHelper.configureTls(sSLSocket, str, list);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket sSLSocket) throws NoSuchMethodException {
        // Same first-match search as configureTlsSocket. This returns null when no provider
        // matches the socket.
        Iterator<BillingHelper> it = this.providers.iterator();
        Object obj;
        do {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
        } while (!((BillingHelper) obj).matches(sSLSocket));
        BillingHelper billingHelper = (BillingHelper) obj;
        if (billingHelper != null) {
            return billingHelper.selectedProtocol(sSLSocket);
        }
        return null;
    }

    @Override
    @SuppressLint({"NewApi"})
    public boolean isCleartextPermitted(String str) {
        Checks.checkNotNullParameter(str, "hostname");
        // The answer comes from the platform network security policy for this hostname.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(str);
    }
}
