/*
 * Declares a single method that returns a label string.
 */
package wheel.label;

public interface LabelProvider {
    String getLabel();
}
