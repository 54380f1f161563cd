/*
 * Runs one tick of a fling animation, repeated by the view's executor. Each tick moves the wheel
 * by a hundredth of the current velocity and lowers that velocity by 20. Redraws and the final
 * settling scroll are requested as messages through the wheel's handler, not done directly on the
 * view.
 */
package wheel.scroll;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class SmoothScrollTask extends TimerTask {
    public final WheelView wheelView;
    public final float velocity;
    public float currentVelocity;

    public SmoothScrollTask(WheelView wheelView, float velocity) {
        this.wheelView = wheelView;
        this.velocity = velocity;
        // Integer.MAX_VALUE marks the velocity as not yet initialised
        currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocity) > 2000.0f) {
                // Example: a fling of -3500 is capped to -2000, starting with 20-pixel steps that
                // decay to a stop after 99 moving ticks, about half a second at 5 ms.
                currentVelocity = velocity > 0.0f ? 2000.0f : -2000.0f;
            } else {
                currentVelocity = velocity;
            }
        }

        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20.0F) {
            // At 20 or less the task stops itself, and message 2000 asks the handler to settle the
            // wheel onto an item.
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(2000);
        } else {
            int deltaY = (int) (currentVelocity / 100.0F);
            // Subtracting means a positive velocity lowers totalScrollY.
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() - deltaY);
            if (!wheelView.isLoop) {
                float itemHeight = wheelView.getItemHeight();
                float topBound = (-wheelView.getInitPosition()) * itemHeight;
                float bottomBound = (float)(wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
                // Within a quarter item of an end, that bound is moved to the position before this
                // tick, so the check below pulls the wheel back to where it was.
                if (wheelView.getTotalScrollY() - itemHeight * 0.25 < topBound) {
                    topBound = wheelView.getTotalScrollY() + deltaY;
                } else if (wheelView.getTotalScrollY() + itemHeight * 0.25 > bottomBound) {
                    bottomBound = wheelView.getTotalScrollY() + deltaY;
                }

                if (wheelView.getTotalScrollY() <= topBound) {
                    // A velocity of 40 drops to 20 below, so the next tick stops and settles
                    // instead of moving further.
                    currentVelocity = 40.0F;
                    wheelView.setTotalScrollY((int)topBound);
                } else if (wheelView.getTotalScrollY() >= bottomBound) {
                    wheelView.setTotalScrollY((int)bottomBound);
                    currentVelocity = -40.0F;
                }
            }

            if (currentVelocity < 0.0F) {
                currentVelocity += 20.0F;
            } else {
                currentVelocity -= 20.0F;
            }

            wheelView.getHandler().sendEmptyMessage(1000);
        }
    }
}
