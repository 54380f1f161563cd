package app.behavior;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

public abstract class GenericViewBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
}
