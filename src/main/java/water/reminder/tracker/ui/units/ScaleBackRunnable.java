/*
 * Shrinks a star from 1.2 times back to normal size around its centre over 200 ms and keeps the
 * final scale. RateDialog posts one of these after each star's grow animation.
 */
package water.reminder.tracker.ui.units;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

final class ScaleBackRunnable implements Runnable{
    final RateDialog rateDialog;
    final ImageView view;

    ScaleBackRunnable(RateDialog rateDialog, ImageView view){
        this.rateDialog=rateDialog;
        this.view =view;
    }

    @Override
    public void run() {
        Animation animation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
