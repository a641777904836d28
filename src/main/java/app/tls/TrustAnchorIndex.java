/*
 * Indexes CA certificates by subject name so that a certificate's trust anchor can be found by its
 * issuer name and then confirmed by a signature check. The constructor groups the given
 * certificates into insertion-ordered sets keyed by subject. findTrustAnchor looks up the set for
 * the certificate's issuer and returns the first member whose public key verifies it. Equality and
 * hashing depend only on that map, so two indexes built from the same certificates compare equal.
 */
package app.tls;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

public final class TrustAnchorIndex implements TrustAnchorFinder {
   private final Map<X500Principal, Set<X509Certificate>> issuerCertificates;

   public TrustAnchorIndex(X509Certificate... caCerts) {
      Intrinsics.checkNotNullParameter(caCerts, "caCerts");
      Map certificatesBySubject = new LinkedHashMap();
      int index = 0;

      for(int count = caCerts.length; index < count; ++index) {
         X509Certificate caCert = caCerts[index];
         X500Principal subject = caCert.getSubjectX500Principal();
         Intrinsics.checkNotNullExpressionValue(subject, "caCert.subjectX500Principal");
         Object certificates;
         // Certificates that share a subject end up in one set, and an exact duplicate is absorbed
         // by the set rather than stored twice.
         if ((certificates = certificatesBySubject.get(subject)) == null) {
            certificates = new LinkedHashSet();
            certificatesBySubject.put(subject, certificates);
         }

         ((Set)certificates).add(caCert);
      }

      // The map is kept as built and is not copied, so the iteration order of candidates follows
      // the order of caCerts.
      this.issuerCertificates = certificatesBySubject;
   }

   @Override
   public X509Certificate findTrustAnchor(X509Certificate cert) {
      Intrinsics.checkNotNullParameter(cert, "cert");
      // When no set exists for the issuer name there is no anchor, and null is returned without
      // trying any verification.
      Set<X509Certificate> candidates = this.issuerCertificates.get(cert.getIssuerX500Principal());
      X509Certificate issuer;
      if (candidates != null) {
         Iterator iterator = ((Iterable)candidates).iterator();

         Object match;
         while(true) {
            // If every candidate fails verification, the loop ends with a null match.
            if (!iterator.hasNext()) {
               match = null;
               break;
            }

            Object element = iterator.next();
            X509Certificate candidate = (X509Certificate)element;

            // The first candidate whose key verifies the certificate is its issuer
            boolean verified;
            // verify throws on a signature mismatch or any other failure, and every such exception
            // is treated as not verified so that the next candidate is tried.
            try {
               cert.verify(candidate.getPublicKey());
               verified = true;
            } catch (Exception e) {
               verified = false;
            }

            if (verified) {
               match = element;
               break;
            }
         }

         issuer = (X509Certificate)match;
      } else {
         issuer = null;
      }

      return issuer;
   }

   @Override
   public int hashCode() {
      return this.issuerCertificates.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (other == this) {
         result = true;
      } else if (other instanceof TrustAnchorIndex && Intrinsics.areEqual(((TrustAnchorIndex)other).issuerCertificates, this.issuerCertificates)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
