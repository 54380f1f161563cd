/*
 * Declares a CoordinatorLayout behavior for FloatingActionButton that overrides no callbacks, so
 * each one keeps the base Behavior handling.
 */
package app.behavior;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

public class FabBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
    /**
     * Static, so one easing curve is shared by every user; it starts fast and slows toward the
     * end.
     */
    public static final Interpolator interpolator = new FastOutSlowInInterpolator();
}
