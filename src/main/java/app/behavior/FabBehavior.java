package app.behavior;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

public class FabBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
    public static final Interpolator interpolator = new FastOutSlowInInterpolator();
}
