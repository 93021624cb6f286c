/*
 * Carries out LoopView updates on the handler's thread for the message codes sent by the scroll
 * tasks. Code 1000 redraws, 2000 reports a selection, and 3000 posts a SelectedItemNotifier after
 * 10 ms when a listener is set; other codes are ignored.
 */
package water.reminder.tracker.dialog;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {

	final LoopView owner;

	ScrollHandler(LoopView loopView) {
		owner = loopView;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1000:
			owner.invalidate();
			return;

		case 2000:
			owner.notifyPick(LoopView.Action.SELECTED);
			return;

		case 3000:
			if (owner.listener != null) {
				owner.postDelayed(new SelectedItemNotifier(owner), 10L);
			}
			return;
		}
	}
}
