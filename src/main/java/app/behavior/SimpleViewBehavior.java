/*
 * Concrete form of the abstract view behavior that can be instantiated, inheriting every callback
 * unchanged.
 */
package app.behavior;

import android.view.View;

public class SimpleViewBehavior<V extends View> extends GenericViewBehavior<V> {

}
