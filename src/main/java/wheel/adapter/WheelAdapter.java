/*
 * Defines item lookup by index, item count, and index lookup by item.
 */
package wheel.adapter;

public interface WheelAdapter<T> {
    T getItem(int index);
    int getItemsCount();

    int indexOf(T o);
}
