/*
 * Runnable that reports a WheelView's current item to its selection listener when executed.
 */
package wheel.select;

import com.contrarywind.view.WheelView;

public class ItemSelectedRunnable implements Runnable {
    public final WheelView wheelView;

    public ItemSelectedRunnable(WheelView loopView) {
        this.wheelView = loopView;
    }

    @Override
    public void run() {
        // The index is read when run, not when the runnable was created.
        this.wheelView.onItemSelectedListener.onItemSelected(this.wheelView.getCurrentItem());
    }
}
