package water.reminder.tracker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import java.util.ArrayList;

import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.units.Formats;

/**
 * Dialog listing the cups of the cup list, one row per cup with its picture and volume. The row
 * whose volume equals the current cup volume is marked. Neither a pick nor the close control
 * dismisses it, so the listener must call cancel() or dismiss() itself.
 */
public final class BottleDialog extends Dialog {

    /**
     * Pictures for the first five cups of the list, in list order. NextTimeAdapter pairs the same
     * pictures with the preset volumes 100 to 500; any later cup gets the custom cup picture.
     */
    private static final int[] CUP_PICTURES = {
            R.mipmap.cup_0,
            R.mipmap.tea_cup_0,
            R.mipmap.coffee_cup_0,
            R.mipmap.sport_cup_0,
            R.mipmap.large_cup_0
    };

    private Context context;
    private ArrayList cupList;
    private float nowCupVolume;
    private BottleListener listener;

    private LinearLayout listLayout;
    private ImageView closeView;

    public BottleDialog(Context context, ArrayList cupList, float nowCupVolume) {
        super(context);
        this.context = context;
        // The list is held by reference and read in onCreate. Its elements are Float, as
        // Preferences.getCupList builds them.
        this.cupList = cupList;
        this.nowCupVolume = nowCupVolume;
    }

    public void setListener(BottleListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottle);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(true);
        listLayout = (LinearLayout) findViewById(R.id.bottle_list);
        closeView = (ImageView) findViewById(R.id.close);

        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < cupList.size(); i++) {
            float volume = (Float) cupList.get(i);
            View row = inflater.inflate(R.layout.item_bottle, listLayout, false);
            ImageView pictureView = (ImageView) row.findViewById(R.id.bottle_picture);
            TextView volumeView = (TextView) row.findViewById(R.id.bottle_volume);
            RadioButton markView = (RadioButton) row.findViewById(R.id.bottle_mark);

            // The picture goes by position, so it stays the same after a unit change converts
            // the volumes.
            if (i < CUP_PICTURES.length) {
                pictureView.setImageResource(CUP_PICTURES[i]);
            } else {
                pictureView.setImageResource(R.mipmap.customize_cup_2);
            }
            // Whole numbers with isMetric(), otherwise one decimal, as the main screen shows
            // the cup volume.
            if (Formats.isMetric()) {
                volumeView.setText((int) volume + Preferences.requireInstance().getVolumeUnit());
            } else {
                volumeView.setText(Formats.roundToOneDecimal(volume) + Preferences.requireInstance().getVolumeUnit());
            }
            // nowCupVolume comes from the same stored list, so an exact comparison finds it. Cups
            // of equal volume are all marked.
            markView.setChecked(volume == nowCupVolume);

            // The index, not the volume, is handed on: MainActivity stores it with setNowCup.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(index);
                    }
                }
            });
            listLayout.addView(row);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the listener; without one, the dialog closes by Back or an
                // outside touch.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public interface BottleListener {
        void onSelected(int index);

        void onCancel();
    }
}
