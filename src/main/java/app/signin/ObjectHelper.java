/*
 * Provides null-tolerant equality, array-based hashing and a builder for strings like
 * Name{key=value, ...}, where Name is the subject's simple class name and pairs keep the order
 * they were added.
 */
package app.signin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class ObjectHelper {
   public static boolean equal(Object a, Object b) {
      // Two nulls count as equal, while a null first argument against a non-null second is unequal
      // without equals being called.
      return a == b || a != null && a.equals(b);
   }

   public static int hashCode(Object... objects) {
      // Hashes the varargs element by element, so equal values in the same order give equal
      // hashes.
      return Arrays.hashCode(objects);
   }

   public static ObjectHelper.ToStringHelper toStringHelper(Object instance) {
      return new ObjectHelper.ToStringHelper(instance);
   }

   public static final class ToStringHelper {
      private final List<String> values;
      private final Object subject;

      private ToStringHelper(Object subject) {
         this.subject = Objects.requireNonNull(subject);
         this.values = new ArrayList();
      }

      public final ObjectHelper.ToStringHelper add(String name, Object value) {
         List entries = this.values;
         String key = Objects.requireNonNull(name);
         String text = String.valueOf(value);
         // Sizes the builder exactly: key "id" with value 7 reserves 2 + 1 + 1 = 4 chars for
         // "id=7".
         int keyLength = String.valueOf(key).length();
         int textLength = text.length();
         StringBuilder builder = new StringBuilder(keyLength + 1 + textLength);
         builder.append(key);
         builder.append("=");
         builder.append(text);
         entries.add(builder.toString());
         return this;
      }

      public final String toString() {
         StringBuilder builder = new StringBuilder(100);
         builder.append(this.subject.getClass().getSimpleName());
         builder.append('{');
         int size = this.values.size();

         for(int i = 0; i < size; ++i) {
            builder.append((String)this.values.get(i));
            // Separators go only between entries, so one entry gives Name{a=1} and no entries give
            // Name{}.
            if(i < size - 1) {
               builder.append(", ");
            }
         }

         builder.append('}');
         return builder.toString();
      }
   }
}
