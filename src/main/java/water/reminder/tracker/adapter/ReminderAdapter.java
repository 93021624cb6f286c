/*
 * Binds a list of Alert objects to an ExpandableListView. Each alert is one group row showing its
 * time, AM/PM label, repeat-day summary and an enable check box, and it has exactly one child row
 * with seven weekday check boxes, a delete control and a collapse arrow. Every edit made through
 * these widgets changes the Alert in the shared list and then goes through updateAlert. That
 * method writes the row to the "alert" table, reschedules its alarm and reloads the scheduler's
 * alert list. The collapsed array, indexed by group position, is shared by the group and child
 * views to decide which rows show their arrow and divider. Repeat days live in Alert.repeatDays as
 * day names joined with no separator.
 */
package water.reminder.tracker.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import java.util.List;

import water.reminder.tracker.model.AlarmScheduler;
import water.reminder.tracker.model.Alert;
import water.reminder.tracker.model.DatabaseHelper;
import water.reminder.tracker.ui.units.DisplayUtils;
import water.reminder.tracker.ui.units.Formats;

public class ReminderAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Alert> alerts;
    private ExpandableListView listView;

    private static final String TAG = "ReminderAdapter";
    /**
     * One flag per group, where true means collapsed. It is sized from the list at construction,
     * read by position in getGroupView, and written by the arrow, up and delete handlers.
     */
    private Boolean[] collapsed;

    public ReminderAdapter(List<Alert> list, Context ctx, ExpandableListView listView) {
        this.alerts = list;
        this.context = ctx;
        this.listView = listView;
        collapsed = new Boolean[this.alerts.size()];

        // Every group starts collapsed, so each row first shows its arrow and divider line.
        for (int i = 0; i < collapsed.length; i++) {
            collapsed[i] = true;
        }
    }

    // Update the alert properties in database
    private void updateAlert(Alert alert) {
        // Writes the alert's repeat days, time fields, enable flag (stored as 1 or 0) and
        // lastShown to the row whose _id is alert.rowId. A null alert is ignored.
        if (alert == null) return;
        AlarmScheduler alarmScheduler = AlarmScheduler.getInstance(context);
        long row = alert.rowId;
        DatabaseHelper helper = alarmScheduler.dbHelper;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("repeat", alert.repeatDays);
        values.put("time", alert.time);
        values.put("hour", alert.hour);
        values.put("minute", alert.minute);
        values.put("second", alert.second);
        values.put("enable", alert.isEnabled() ? 1 : 0);
        values.put("lastshow", alert.lastShown);
        db.update("alert", values, "_id = ?", new String[] { String.valueOf(row) });
        // After the database write, the alarm is cancelled under the row id narrowed to int and
        // then scheduled from the updated alert. The scheduler's alerts list is then replaced by a
        // fresh loadAlerts result so it reflects the edited row.
        alarmScheduler.cancelAlarm((int) alert.rowId);
        alarmScheduler.scheduleAlarm(alert);
        alarmScheduler.alerts = alarmScheduler.loadAlerts();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The single child stands for the alert's repeat-day string.
        return alerts.get(groupPosition).repeatDays;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition * childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; their own widgets handle clicks.
        return false;
    }

    @Override
    public int getGroupCount() {
        return alerts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every alert has exactly one child row, the weekday editor.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return alerts.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the position itself.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Checks whether day equals one of repeatDays' aligned three-character slices; for a
     * six-character string, the slices 0 to 3 and 3 to 6 are compared with equals. Characters past
     * the last full slice are ignored, and a day name of any length other than three never
     * matches.
     */
    private boolean hasDay(String day, int idx) {
        String dayStr = alerts.get(idx).repeatDays;
        for (int i = 0; i < dayStr.length() / 3; i++) {
            if (day.equals(dayStr.substring(i * 3, i * 3 + 3))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupHolder holder;
        // Rows are inflated once and then recycled. The GroupHolder kept as the view's tag saves
        // the findViewById lookups on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_partent_reminder, parent, false);
            holder = new GroupHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.unitText = (TextView) convertView.findViewById(R.id.time_unit);
            holder.dateText = (TextView) convertView.findViewById(R.id.time_date);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.down);
            holder.openCheck = (CheckBox) convertView.findViewById(R.id.open);
            holder.lineView = (TextView) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The previous bind's listener is dropped first, so this setChecked writes no other alert.
        holder.openCheck.setOnCheckedChangeListener(null);
        holder.openCheck.setChecked(alerts.get(groupPosition).isEnabled());
        holder.timeText.setText(Formats.formatHourMinute(alerts.get(groupPosition).hour, alerts.get(groupPosition).minute));
        holder.unitText.setText(Formats.getAmPm(alerts.get(groupPosition).hour));
        String day = "";
        String dayStr = alerts.get(groupPosition).repeatDays;
        // Each day name found anywhere in repeatDays is appended with a trailing space, always in
        // Sunday-to-Saturday order whatever the stored order. len is the Sunday name's length plus
        // that space.
        int len = context.getResources().getString(R.string.sun).length() + 1;
        if (dayStr.contains(context.getResources().getString(R.string.sun))) {
            day += context.getResources().getString(R.string.sun) + " ";
        }

        if (dayStr.contains(context.getResources().getString(R.string.mon))) {
            day += context.getResources().getString(R.string.mon) + " ";
        }

        if (dayStr.contains(context.getResources().getString(R.string.tue))) {
            day += context.getResources().getString(R.string.tue) + " ";
        }

        if (dayStr.contains(context.getResources().getString(R.string.wed))) {
            day += context.getResources().getString(R.string.wed) + " ";
        }

        if (dayStr.contains(context.getResources().getString(R.string.thu))) {
            day += context.getResources().getString(R.string.thu) + " ";
        }

        if (dayStr.contains(context.getResources().getString(R.string.fri))) {
            day += context.getResources().getString(R.string.fri) + " ";
        }

        if (dayStr.contains(context.getResources().getString(R.string.sat))) {
            day += context.getResources().getString(R.string.sat) + " ";
        }

        // If all seven names have equal length and are present, day holds seven times len
        // characters. For example, three-character names give len 4 and length 28, and 28 / 4 == 7
        // selects the every-day label. Otherwise the trailing space is trimmed, and an empty
        // result stays empty.
        if (day.length() / len == 7) {
            day = context.getResources().getString(R.string.every_day);
        } else if (day.length() > 1) {
            day = day.substring(0, day.length() - 1);
        }
        holder.dateText.setText(day);
        holder.openCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The alert is looked up by the position captured when this row was bound.
                Alert alert = alerts.get(groupPosition);
                // Only a real change of state is written, so setting the stored value again
                // touches neither the database nor the alarm.
                if (alert.isEnabled() != isChecked) {
                    alert.setEnabled(isChecked);
                    updateAlert(alert);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // A collapsed group shows its divider line and arrow; the expanded one hides them.
        if (collapsed[groupPosition]) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.INVISIBLE);
            holder.arrowView.setVisibility(View.INVISIBLE);
        }
        holder.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding is exclusive. Every group is collapsed and flagged first, then only
                // this one is expanded. notifyDataSetChanged then rebinds the rows so their arrows
                // and lines follow the new flags.
                for (int i = 0; i < collapsed.length; i++) {
                    listView.collapseGroup(i);
                    collapsed[i] = true;
                }
                listView.expandGroup(groupPosition);
                collapsed[groupPosition] = false;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final ChildHolder holder;
        // The child row uses the same recycle pattern, with a ChildHolder as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_reminder, parent, false);
            holder = new ChildHolder();
            holder.upView = (ImageView) convertView.findViewById(R.id.up);
            holder.sunBox = (CheckBox) convertView.findViewById(R.id.sun);
            holder.monBox = (CheckBox) convertView.findViewById(R.id.mon);
            holder.tueBox = (CheckBox) convertView.findViewById(R.id.tue);
            holder.wedBox = (CheckBox) convertView.findViewById(R.id.wed);
            holder.thuBox = (CheckBox) convertView.findViewById(R.id.thu);
            holder.friBox = (CheckBox) convertView.findViewById(R.id.fri);
            holder.satBox = (CheckBox) convertView.findViewById(R.id.sat);
            holder.maskView = (TextView) convertView.findViewById(R.id.mask);
            holder.deleteView = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // The boxes mirror repeatDays through hasDay before this bind's listeners are attached;
        // the previous bind's are dropped first, so these setChecked calls change no other alert.
        holder.sunBox.setOnCheckedChangeListener(null);
        holder.monBox.setOnCheckedChangeListener(null);
        holder.tueBox.setOnCheckedChangeListener(null);
        holder.wedBox.setOnCheckedChangeListener(null);
        holder.thuBox.setOnCheckedChangeListener(null);
        holder.friBox.setOnCheckedChangeListener(null);
        holder.satBox.setOnCheckedChangeListener(null);
        // Each box is set both to true and to false as needed, because a recycled row may still
        // show another alert's days.
        if (hasDay(context.getResources().getString(R.string.sun), groupPosition)) {
            holder.sunBox.setChecked(true);
        } else {
            holder.sunBox.setChecked(false);
        }

        if (hasDay(context.getResources().getString(R.string.mon), groupPosition)) {
            holder.monBox.setChecked(true);
        } else {
            holder.monBox.setChecked(false);
        }
        if (hasDay(context.getResources().getString(R.string.tue), groupPosition)) {
            holder.tueBox.setChecked(true);
        } else {
            holder.tueBox.setChecked(false);
        }
        if (hasDay(context.getResources().getString(R.string.wed), groupPosition)) {
            holder.wedBox.setChecked(true);
        } else {
            holder.wedBox.setChecked(false);
        }
        if (hasDay(context.getResources().getString(R.string.thu), groupPosition)) {
            holder.thuBox.setChecked(true);
        } else {
            holder.thuBox.setChecked(false);
        }
        if (hasDay(context.getResources().getString(R.string.fri), groupPosition)) {
            holder.friBox.setChecked(true);
        } else {
            holder.friBox.setChecked(false);
        }
        if (hasDay(context.getResources().getString(R.string.sat), groupPosition)) {
            holder.satBox.setChecked(true);
        } else {
            holder.satBox.setChecked(false);
        }

        holder.sunBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String day = context.getResources().getString(R.string.sun);
                Alert alert = alerts.get(groupPosition);
                // Checking a day appends its name, then rebuilds repeatDays by walking
                // Formats.WEEKDAY_NAMES in order and keeping every name the string contains. This
                // keeps days in weekday order and merges an appended duplicate into one. For
                // example, with the third weekday stored and the second checked, the appended
                // string lists third then second and is rebuilt as second then third.
                if (isChecked) {
                    alert.repeatDays += day;
                    String sortedDays = "";
                    for (int i = 0; i < Formats.WEEKDAY_NAMES.length; i++) {
                        if (alert.repeatDays.contains(Formats.WEEKDAY_NAMES[i])) {
                            sortedDays += Formats.WEEKDAY_NAMES[i];
                        }
                    }
                    alert.repeatDays = sortedDays;
                } else {
                    // Unchecking removes every occurrence of the day name from the string.
                    alert.repeatDays = alert.repeatDays.replace(day, "");
                }
                // The edited string is then stored and the alarm rescheduled through updateAlert.
                updateAlert(alert);
            }
        });

        // The Monday through Saturday boxes repeat the Sunday handling and differ only in the day
        // resource each one reads.
        holder.monBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String day = context.getResources().getString(R.string.mon);
                Alert alert = alerts.get(groupPosition);
                if (isChecked) {
                    alert.repeatDays += day;
                    String sortedDays = "";
                    for (int i = 0; i < Formats.WEEKDAY_NAMES.length; i++) {
                        if (alert.repeatDays.contains(Formats.WEEKDAY_NAMES[i])) {
                            sortedDays += Formats.WEEKDAY_NAMES[i];
                        }
                    }
                    alert.repeatDays = sortedDays;
                } else {
                    alert.repeatDays = alert.repeatDays.replace(day, "");
                }
                updateAlert(alert);
            }
        });

        holder.tueBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String day = context.getResources().getString(R.string.tue);
                Alert alert = alerts.get(groupPosition);
                if (isChecked) {
                    alert.repeatDays += day;
                    String sortedDays = "";
                    for (int i = 0; i < Formats.WEEKDAY_NAMES.length; i++) {
                        if (alert.repeatDays.contains(Formats.WEEKDAY_NAMES[i])) {
                            sortedDays += Formats.WEEKDAY_NAMES[i];
                        }
                    }
                    alert.repeatDays = sortedDays;
                } else {
                    alert.repeatDays = alert.repeatDays.replace(day, "");
                }
                updateAlert(alert);
            }
        });

        holder.wedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String day = context.getResources().getString(R.string.wed);
                Alert alert = alerts.get(groupPosition);
                if (isChecked) {
                    alert.repeatDays += day;
                    String sortedDays = "";
                    for (int i = 0; i < Formats.WEEKDAY_NAMES.length; i++) {
                        if (alert.repeatDays.contains(Formats.WEEKDAY_NAMES[i])) {
                            sortedDays += Formats.WEEKDAY_NAMES[i];
                        }
                    }
                    alert.repeatDays = sortedDays;
                } else {
                    alert.repeatDays = alert.repeatDays.replace(day, "");
                }
                updateAlert(alert);
            }
        });

        holder.thuBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String day = context.getResources().getString(R.string.thu);
                Alert alert = alerts.get(groupPosition);
                if (isChecked) {
                    alert.repeatDays += day;
                    String sortedDays = "";
                    for (int i = 0; i < Formats.WEEKDAY_NAMES.length; i++) {
                        if (alert.repeatDays.contains(Formats.WEEKDAY_NAMES[i])) {
                            sortedDays += Formats.WEEKDAY_NAMES[i];
                        }
                    }
                    alert.repeatDays = sortedDays;
                } else {
                    alert.repeatDays = alert.repeatDays.replace(day, "");
                }
                updateAlert(alert);
            }
        });

        holder.friBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String day = context.getResources().getString(R.string.fri);
                Alert alert = alerts.get(groupPosition);
                if (isChecked) {
                    alert.repeatDays += day;
                    String sortedDays = "";
                    for (int i = 0; i < Formats.WEEKDAY_NAMES.length; i++) {
                        if (alert.repeatDays.contains(Formats.WEEKDAY_NAMES[i])) {
                            sortedDays += Formats.WEEKDAY_NAMES[i];
                        }
                    }
                    alert.repeatDays = sortedDays;
                } else {
                    alert.repeatDays = alert.repeatDays.replace(day, "");
                }
                updateAlert(alert);
            }
        });

        holder.satBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String day = context.getResources().getString(R.string.sat);
                Alert alert = alerts.get(groupPosition);
                if (isChecked) {
                    alert.repeatDays += day;
                    String sortedDays = "";
                    for (int i = 0; i < Formats.WEEKDAY_NAMES.length; i++) {
                        if (alert.repeatDays.contains(Formats.WEEKDAY_NAMES[i])) {
                            sortedDays += Formats.WEEKDAY_NAMES[i];
                        }
                    }
                    alert.repeatDays = sortedDays;
                } else {
                    alert.repeatDays = alert.repeatDays.replace(day, "");
                }
                updateAlert(alert);
            }
        });

        // Only the last group's child gets a 50 dp mask height; every other child resets it to 0.
        // The reset matters because a recycled child row keeps the height set by an earlier bind.
        if (getGroupCount() == groupPosition + 1) {
            // Is last group.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.maskView.getLayoutParams();
            params.height = DisplayUtils.dpToPx(context, 50);
            holder.maskView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.maskView.getLayoutParams();
            params.height = DisplayUtils.dpToPx(context, 0);
            holder.maskView.setLayoutParams(params);
        }


        // With fewer than two alerts the delete control is hidden, so the only remaining alert
        // cannot be removed from here.
        if (getGroupCount() < 2) {
            holder.deleteView.setVisibility(View.INVISIBLE);
        }

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The stored alert is deleted by its row id before the list entry is removed,
                // since that id is read from the list. The group is then collapsed, its flag reset
                // and the list redrawn.
                AlarmScheduler.getInstance(context).deleteAlert(alerts.get(groupPosition).rowId);
                alerts.remove(groupPosition);
                listView.collapseGroup(groupPosition);
                collapsed[groupPosition] = true;
                notifyDataSetChanged();
            }
        });

        holder.upView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The up arrow collapses this group and sets its flag back to true, so the next
                // bind of the group row shows its arrow and line again.
                listView.collapseGroup(groupPosition);
                collapsed[groupPosition] = true;
            }
        });

        return convertView;
    }

    /**
     * Holds the group row's views, kept as the row's tag.
     */
    static final class GroupHolder {
        TextView timeText;
        TextView unitText;
        TextView dateText;
        ImageView arrowView;
        CheckBox openCheck;
        TextView lineView;
    }

    /**
     * Holds the child row's views, including one check box per weekday.
     */
    static final class ChildHolder {
        ImageView upView;
        CheckBox sunBox;
        CheckBox monBox;
        CheckBox tueBox;
        CheckBox wedBox;
        CheckBox thuBox;
        CheckBox friBox;
        CheckBox satBox;
        TextView deleteView;
        TextView maskView;
    }

}
