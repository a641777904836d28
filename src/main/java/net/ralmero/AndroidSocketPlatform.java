/*
 * Supplies Android-specific TLS handling, and is enabled only on Android at API level 29 or above.
 * The constructor keeps those of four socket adapters that report themselves supported on the
 * device. configureTlsExtensions and getSelectedProtocol each use the first kept adapter whose
 * matchesSocket accepts the socket, and do nothing or return null when none does. Certificate
 * chain cleaning prefers the platform cleaner and otherwise uses the parent's, and cleartext
 * checks go to NetworkSecurityPolicy.
 */
package net.ralmero;

import android.annotation.SuppressLint;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import app.tls.CertificateChainCleaner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import net.http.Protocol;
import net.socket.BuiltInSocketAdapter;
import net.socket.DeferredSocketAdapter;
import net.socket.ExtensionSocketAdapter;
import net.socket.FallbackSocketAdapter;
import net.socket.PlatformCertificateChainCleaner;
import net.socket.ProviderSocketAdapter;
import net.socket.SocketAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import util.collections.CollectionUtils;

public final class AndroidSocketPlatform extends Platform {
    public static final AndroidSocketPlatform.PlatformFactory FACTORY = new AndroidSocketPlatform.PlatformFactory(null);

    /**
     * Computed once when the class loads; because of the short-circuit, SDK_INT is read only when
     * isAndroid() is true.
     */
    private static final boolean usesAndroidTls = Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29;
    private final List<SocketAdapter> socketProviders;

    public AndroidSocketPlatform() {
        // This order decides which adapter wins the lookups below: the built-in adapter first,
        // then the three DeferredSocketAdapter wrappers around their factories.
        Iterable providers = CollectionUtils.toList(new SocketAdapter[]{BuiltInSocketAdapter.Companion.create(), new DeferredSocketAdapter(ProviderSocketAdapter.Companion.getFactory()), new DeferredSocketAdapter(ExtensionSocketAdapter.Companion.getFactory()), new DeferredSocketAdapter(FallbackSocketAdapter.Companion.getFactory())});
        Collection supported = (Collection) (new ArrayList());
        Iterator iterator = providers.iterator();

        // Keep only the adapters that are supported on this device.
        while (iterator.hasNext()) {
            Object provider = iterator.next();
            if (((SocketAdapter) provider).isSupported()) {
                supported.add(provider);
            }
        }

        // The list may be empty, and then both lookups find no adapter.
        this.socketProviders = (List) supported;
    }


    public static final class PlatformFactory {

        private PlatformFactory() {
        }

        /**
         * The marker argument is ignored; this constructor only forwards to the private one.
         */
        public PlatformFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final Platform buildIfSupported() {
            // Returns null rather than throwing when the device is not Android or is below API 29.
            return isAvailable() ? new AndroidSocketPlatform() : null;
        }

        public final boolean isAvailable() {
            return AndroidSocketPlatform.isSupported();
        }
    }

    @Override
    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        Intrinsics.checkNotNullParameter(trustManager, "trustManager");
        CertificateChainCleaner cleaner = PlatformCertificateChainCleaner.Companion.create(trustManager);
        // A null from the platform cleaner selects the parent implementation.
        return cleaner != null ? cleaner : super.buildCertificateChainCleaner(trustManager);
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String otherHostName, List<? extends Protocol> protocols) {
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        Iterator iterator = this.socketProviders.iterator();

        // Linear search: match becomes the first adapter whose matchesSocket is true, or null once
        // the iterator is exhausted.
        Object match;
        while (true) {
            if (iterator.hasNext()) {
                Object candidate = iterator.next();
                if (!((SocketAdapter) candidate).matchesSocket(sslSocket)) {
                    continue;
                }

                match = candidate;
                break;
            }

            match = null;
            break;
        }

        SocketAdapter adapter = (SocketAdapter) match;
        // When no adapter matches, the socket is left without TLS extension setup.
        if (adapter != null) {
            adapter.configureTlsExtensions(sslSocket, otherHostName, protocols);
        }

    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        Iterator iterator = this.socketProviders.iterator();

        Object match;
        while (true) {
            if (iterator.hasNext()) {
                Object candidate = iterator.next();
                if (!((SocketAdapter) candidate).matchesSocket(sslSocket)) {
                    continue;
                }

                match = candidate;
                break;
            }

            match = null;
            break;
        }

        SocketAdapter adapter = (SocketAdapter) match;
        // Returns null both when no adapter matches and when the chosen adapter reports no
        // protocol.
        return adapter != null ? adapter.getSelectedProtocol(sslSocket) : null;
    }

    @Override
    @SuppressLint({"NewApi"})
    public boolean isCleartextTrafficPermitted(String hostname) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }

    public static final boolean isSupported() {
        return usesAndroidTls;
    }
}
