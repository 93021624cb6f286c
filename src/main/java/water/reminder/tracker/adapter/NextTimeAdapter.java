/*
 * Binds a list of LogEntry records to list rows for a list widget. Each row shows the entry's
 * time, a cup picture picked by the entry's volume and the added amount with the current volume
 * unit. Row views are inflated once and then recycled, with their child views cached in a
 * ViewHolder kept as the view's tag. The metric or imperial branch is chosen from
 * Formats.isMetric() on every bind, and the unit label comes from Preferences, which must already
 * be initialized.
 */
package water.reminder.tracker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import java.util.List;

import water.reminder.tracker.model.LogEntry;
import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.units.Formats;

public final class NextTimeAdapter extends BaseAdapter {

    private Context context;
    /**
     * getCount reads this list's size, and getView reads entries from it by position; setItems
     * swaps in a new list.
     */
    private List<LogEntry> items;

    public NextTimeAdapter(List<LogEntry> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the list widget asks again for
     * the count and rebinds the visible rows.
     */
    public void setItems(List<LogEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder vh;
        // A null view means there is no recycled row. The layout is inflated with attachToRoot
        // false, because the list widget adds the row itself. The child views are looked up once
        // and stored as the tag, so recycled rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_next_time, parent, false);
            vh = new ViewHolder();
            vh.cupImage = (ImageView) view.findViewById(R.id.cup);
            vh.timeText = (TextView) view.findViewById(R.id.time);
            vh.moreButton = (ImageView) view.findViewById(R.id.more);
            vh.waterText = (TextView) view.findViewById(R.id.water);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        vh.timeText.setText(Formats.formatTime(items.get(position).time));
        //カップ画像表示
        if (Formats.isMetric()) {
            // Metric volumes are truncated to int and then matched against the five preset sizes.
            // For example, 200.0 gives 200 and the tea cup, 199.9 gives 199, and 250 matches
            // nothing, so both get the custom-cup image.
            if ((int) items.get(position).volume == 100)
                vh.cupImage.setBackgroundResource(R.mipmap.cup_0);
            else if ((int) items.get(position).volume == 200)
                vh.cupImage.setBackgroundResource(R.mipmap.tea_cup_0);
            else if ((int) items.get(position).volume == 300)
                vh.cupImage.setBackgroundResource(R.mipmap.coffee_cup_0);
            else if ((int) items.get(position).volume == 400)
                vh.cupImage.setBackgroundResource(R.mipmap.sport_cup_0);
            else if ((int) items.get(position).volume == 500)
                vh.cupImage.setBackgroundResource(R.mipmap.large_cup_0);
            else
                vh.cupImage.setBackgroundResource(R.mipmap.customize_cup_2);

            // Gives text such as "＋ 200" followed by the unit label. Preferences.requireInstance()
            // throws IllegalStateException if Preferences was never initialized.
            vh.waterText.setText("＋ " + (int) items.get(position).volume + Preferences.requireInstance().getVolumeUnit());
        } else {
            // In imperial mode a stored volume matches a preset only if it equals that preset's
            // Formats.toFluidOunces value exactly. Any other float falls through to the custom-cup
            // image.
            if ((items.get(position).volume == Formats.toFluidOunces(100.0F)))
                vh.cupImage.setBackgroundResource(R.mipmap.cup_0);
            else if (items.get(position).volume == Formats.toFluidOunces(200.0F))
                vh.cupImage.setBackgroundResource(R.mipmap.tea_cup_0);
            else if (items.get(position).volume == Formats.toFluidOunces(300.0F))
                vh.cupImage.setBackgroundResource(R.mipmap.coffee_cup_0);
            else if (items.get(position).volume == Formats.toFluidOunces(400.0F))
                vh.cupImage.setBackgroundResource(R.mipmap.sport_cup_0);
            else if (items.get(position).volume == Formats.toFluidOunces(500.0F))
                vh.cupImage.setBackgroundResource(R.mipmap.large_cup_0);
            else
                vh.cupImage.setBackgroundResource(R.mipmap.customize_cup_2);

            // Imperial amounts are shown through Formats.roundToOneDecimal rather than truncated
            // to int, since fluid-ounce values are fractional.
            vh.waterText.setText("＋ " + Formats.roundToOneDecimal(items.get(position).volume) + Preferences.requireInstance().getVolumeUnit());
        }

        // The asset font is loaded and set on both texts on every bind, for new and recycled rows
        // alike.
        vh.timeText.setTypeface(Typeface.createFromAsset(context.getAssets(), "righteous.ttf"));
        vh.waterText.setTypeface(Typeface.createFromAsset(context.getAssets(), "righteous.ttf"));
        return view;
    }

    /**
     * Caches a row's child views so that binding a recycled row needs no findViewById lookups.
     */
    static final class ViewHolder {
        ImageView cupImage;
        TextView timeText;
        ImageView moreButton;
        TextView waterText;
    }
}
