/*
 * Declares a click callback that receives the clicked view.
 */
package app.util3;

import android.view.View;

public interface ViewClickListener {
    void onClick(View view);
}
