// Stand-in for androidx.viewbinding (the registry serves no viewbinding artifact): the interface
// that the hand-written bindings in com.ce.android.base.app.databinding implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
