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
                this.wheelView.g(2);
                break;
            case 3000:
                if (this.wheelView.f != null) {
                    WheelView wheelView = this.wheelView;
                    wheelView.postDelayed(new ItemSelectedRunnable(wheelView), 200L);
                }
                break;
        }
    }
}
