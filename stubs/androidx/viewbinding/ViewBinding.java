// Stand-in for androidx.viewbinding (not served on Maven Central): the interface that the
// generated view bindings in app/databinding implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
