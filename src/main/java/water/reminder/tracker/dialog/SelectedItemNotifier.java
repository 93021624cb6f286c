/*
 * Runnable that reports loopView's currently selected item to its listener through onPick.
 */
package water.reminder.tracker.dialog;

final class SelectedItemNotifier implements Runnable {

	final LoopView loopView;

	SelectedItemNotifier(LoopView loopView) {
		this.loopView = loopView;
	}

	@Override
	public void run() {
		loopView.listener.onPick(loopView.getSelectedItem());
	}
}
