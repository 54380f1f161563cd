/*
 * Stand-in for the wheel picker library's listener (com.contrarywind:wheelview is not served); see WheelView.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
