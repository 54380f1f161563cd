/*
 * Abstract CoordinatorLayout behavior base for any View subtype; it adds no callbacks of its own.
 */
package app.behavior;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.view.View;

public abstract class GenericViewBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
}
