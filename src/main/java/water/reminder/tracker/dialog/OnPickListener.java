/*
 * Callback with a single method that receives the picked int value.
 */
package water.reminder.tracker.dialog;

public interface OnPickListener {

    public abstract void onPick(int value);
}
