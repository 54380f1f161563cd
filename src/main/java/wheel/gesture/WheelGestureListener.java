/*
 * Turns a fling on the wheel into an animation. Any running scroll task is cancelled, then a
 * SmoothScrollTask with the vertical fling speed is scheduled every 5 ms with no initial delay.
 * Its future is stored on the view so cancelFuture can stop it later.
 */
package wheel.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

import java.util.concurrent.TimeUnit;

import wheel.scroll.SmoothScrollTask;

public final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final WheelView wheelView;

    public WheelGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        wheelView.cancelFuture();
        wheelView.mFuture = wheelView.mExecutor.scheduleWithFixedDelay(new SmoothScrollTask(wheelView, velocityY), 0L, 5L, TimeUnit.MILLISECONDS);
        return true;
    }
}
