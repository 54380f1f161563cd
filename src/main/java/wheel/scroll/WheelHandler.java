/*
 * Maps integer message codes to wheel actions: 1000 redraws the view, and 2000 starts the settling
 * scroll after a fling. 3000 posts the item-selected runnable 200 ms later, but only when a
 * listener is set. Other codes are ignored.
 */
package wheel.scroll;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

import wheel.select.ItemSelectedRunnable;

public final class WheelHandler extends Handler {
    public final WheelView wheelView;

    public WheelHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                this.wheelView.invalidate();
                break;
            case 2000:
                this.wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;
            case 3000:
                if (this.wheelView.onItemSelectedListener != null) {
                    wheelView.postDelayed(new ItemSelectedRunnable(wheelView), 200L);
                }
                break;
        }
    }
}
