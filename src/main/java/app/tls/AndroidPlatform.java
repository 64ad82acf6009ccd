/*
 * Supplies the Android-specific TLS behaviour for OkHttp's Platform. The constructor builds a
 * priority-ordered list of socket adapters and keeps only those reporting support. TLS
 * configuration and negotiated-protocol lookup both use the first kept adapter whose matchesSocket
 * accepts the socket. Certificate chain cleaning prefers the platform's X509TrustManagerExtensions
 * and otherwise uses a basic cleaner over the trust manager's root index. Cleartext checks defer
 * to NetworkSecurityPolicy.
 */
package app.tls;

import android.annotation.SuppressLint;
import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import okhttp3.internal.tls.CertificateChainCleaner;

import okhttp3.internal.platform.android.SocketAdapter;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.AndroidCertificateChainCleaner;
import okhttp3.internal.platform.android.Android10SocketAdapter;
import okhttp3.internal.platform.android.AndroidSocketAdapter;
import okhttp3.internal.platform.android.ConscryptSocketAdapter;
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter;

import okhttp3.internal.tls.BasicCertificateChainCleaner;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

public final class AndroidPlatform extends Platform {
    public static final AndroidPlatform instance = null;
    /**
     * True only on Android at API level 29 (Q) or later.
     */
    public static final boolean isSupported = (Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    /**
     * Filtered once at construction; the list order decides which adapter handles a socket when
     * several match.
     */
    public final List<SocketAdapter> providers;

    public AndroidPlatform() {
        // The Android 10 adapter is included only on the Dalvik VM at API 29 or higher. Otherwise
        // it is null and listOfNotNull drops it. The three deferred adapters wrap factories for
        // the Play provider, Conscrypt and BouncyCastle.
        List listOf = CollectionsKt.listOfNotNull(new SocketAdapter[]{Intrinsics.areEqual("Dalvik", System.getProperty("java.vm.name")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new Android10SocketAdapter() : null, new DeferredSocketAdapter(AndroidSocketAdapter.Companion.getPlayProviderFactory()), new DeferredSocketAdapter(ConscryptSocketAdapter.Companion.getFactory()), new DeferredSocketAdapter(BouncyCastleSocketAdapter.Companion.getFactory())});
        ArrayList arrayList = new ArrayList();
        // Unsupported adapters are removed here, so later lookups never consult them.
        for (Object obj : listOf) {
            if (((SocketAdapter) obj).isSupported()) {
                arrayList.add(obj);
            }
        }
        this.providers = arrayList;
    }

    @Override
    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager x509TrustManager) {
        CertificateChainCleaner cleaner = null;
        X509TrustManagerExtensions extensions = null;
        // The X509TrustManagerExtensions constructor throws IllegalArgumentException for a trust
        // manager it can't wrap. That case leaves extensions null and leads to the basic cleaner.
        try {
            extensions = new X509TrustManagerExtensions(x509TrustManager);
        } catch (IllegalArgumentException unused) {
            // falls back to the chain validator below
        }
        if (extensions != null) {
            cleaner = new AndroidCertificateChainCleaner(x509TrustManager, extensions);
        }
        return cleaner != null ? cleaner : new BasicCertificateChainCleaner(buildTrustRootIndex(x509TrustManager));
    }

    @Override
    public void configureTlsExtensions(SSLSocket sSLSocket, String str, List<Protocol> list) {
        Intrinsics.checkNotNullParameter(list, "protocols");
        Iterator<SocketAdapter> it = this.providers.iterator();
        Object obj;
        // Linear first-match search. If the iterator runs out, obj is set to null, meaning no
        // adapter claimed the socket.
        do {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
        } while (!((SocketAdapter) obj).matchesSocket(sSLSocket));
        SocketAdapter socketAdapter = (SocketAdapter) obj;
        // With no matching adapter the socket is left without TLS extensions, and no error is
        // raised.
        if (socketAdapter != null) {
            socketAdapter.configureTlsExtensions(sSLSocket, str, list);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket sSLSocket) {
        Iterator<SocketAdapter> it = this.providers.iterator();
        Object obj;
        do {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
        } while (!((SocketAdapter) obj).matchesSocket(sSLSocket));
        SocketAdapter socketAdapter = (SocketAdapter) obj;
        // Returns the protocol from the first matching adapter, or null when none matches.
        if (socketAdapter != null) {
            return socketAdapter.getSelectedProtocol(sSLSocket);
        }
        return null;
    }

    @Override
    @SuppressLint({"NewApi"})
    public boolean isCleartextTrafficPermitted(String str) {
        Intrinsics.checkNotNullParameter(str, "hostname");
        // Rejects a null hostname first, then asks the system network security policy whether
        // cleartext is allowed for that host.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(str);
    }
}
