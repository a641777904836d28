/*
 * Defines the contract for reducing a peer's certificate chain for a given hostname. A shared
 * factory, created once at class load, asks the current TLS platform to build a cleaner suited to
 * a given trust manager. Callers reach the factory through the static field rather than
 * constructing one.
 */
package app.tls;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import platform.TlsPlatform;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class CertificateChainCleaner {
   public static final CertificateChainCleaner.Factory factory;

   /**
    * The method is declared to throw SSLPeerUnverifiedException, so callers must handle a chain
    * that cannot be resolved for the hostname.
    */
   public abstract List<Certificate> cleanChain(List<? extends Certificate> chain, String hostname) throws SSLPeerUnverifiedException;

   static {
      CertificateChainCleaner.Factory instance = new CertificateChainCleaner.Factory((DefaultConstructorMarker)null);
      factory = instance;
   }

   public static final class Factory {
      private Factory() {
      }

      public Factory(DefaultConstructorMarker constructorMarker) {
         this();
      }

      /**
       * Each call delegates to whichever platform TlsPlatform.Companion.get() returns, so the
       * concrete cleaner type depends on the runtime platform.
       */
      public final CertificateChainCleaner forTrustManager(X509TrustManager trustManager) {
         Intrinsics.checkNotNullParameter(trustManager, "trustManager");
         return TlsPlatform.Companion.get().buildCertificateChainCleaner(trustManager);
      }
   }
}
