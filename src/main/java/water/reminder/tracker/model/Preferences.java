/*
 * Wraps the "global_config" SharedPreferences in a process-wide instance for user settings. These
 * cover the reminder window, weight, gender, unit, daily goal, cup sizes and rating prompts. init
 * creates the instance and also stores the Context used for string lookups. requireInstance only
 * returns an existing instance, so init must run first. Most setters write with commit, and the
 * rating setters use apply.
 */
package water.reminder.tracker.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zshsb.water.cypw.R;

import java.util.ArrayList;
import java.util.Arrays;

import water.reminder.tracker.AppApplication;
import water.reminder.tracker.ui.units.Formats;

public class Preferences {
    private static Preferences instance;
    /**
     * Set only by init. getGenderName, getWeightUnitLabel, getVolumeUnit and getSound read it, so
     * an instance created through getInstance alone has no context for them.
     */
    private static Context appContext;
    public final SharedPreferences prefs;
    /**
     * Resolved when the class loads, so AppApplication.appContext must be set before Preferences
     * is first touched.
     */
    public static final String kgLabel = AppApplication.appContext.getResources().getString(R.string.kg);
    public static final String lbsLabel = AppApplication.appContext.getResources().getString(R.string.lbs);

    private Preferences(Context context) {
        prefs = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
            appContext = context;
        }
    }

    public static synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    public static synchronized Preferences requireInstance() {
        if (instance == null) {
            throw new IllegalStateException(Preferences.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public final void setFirstStartTime(long time) {
        // commit writes synchronously on the calling thread, and its boolean result is ignored
        // here.
        prefs.edit().putLong("first_start_time", time).commit();
    }

    public final long getFirstStartTime() {
        return prefs.getLong("first_start_time", 0L);
    }

    public final void setStartTime(String startTime) {
        prefs.edit().putString("startTime", startTime).commit();
    }

    public final void setEndTime(String endTime) {
        prefs.edit().putString("endTime", endTime).commit();
    }

    public final void setWeight(float weight) {
        prefs.edit().putFloat("weight", weight).commit();
    }
    public final void setGender(int gender) {
        prefs.edit().putInt("gender", gender).commit();
    }

    /**
     * Stored as text, with defaults of "08:00" for the start and "22:00" for the end.
     */
    public final String getStartTime() {
        return prefs.getString("startTime", "08:00");
    }

    public final String getEndTime() {
        return prefs.getString("endTime", "22:00");
    }

    public final float getWeight() {
        return prefs.getFloat("weight", 70f);
    }
    public final String getGenderName(){
        // Code 1, the default, maps to male; any other code maps to female.
        int genderCode = prefs.getInt("gender",1);
        String gender;
        if(genderCode==1)
            gender = appContext.getString(R.string.male);
        else
            gender = appContext.getString(R.string.female);

        return gender;
    }
    public final void setDay(int days) {
        prefs.edit().putInt("Day", days).commit();
    }

    public final int getDay() {
        return prefs.getInt("Day", 0);
    }

    public final void setUnit(String unit) {
        prefs.edit().putString("unit", unit).commit();
    }

    public final String getUnit() {
        return prefs.getString("unit", kgLabel);
    }

    public final void setDrinkNum(float num) {
        prefs.edit().putFloat("drinkNum", num).commit();
    }

    public final float getDrinkNum() {
        float defaultGoal;
        // The default goal is 30 per kilogram of body weight, clamped to the range 900 to 3750 ml.
        // For example, 70 kg gives 2100 and 20 kg gives 600, which is raised to 900. A stored
        // drinkNum overrides it.
        if(Formats.isMetric()) {
            defaultGoal = getWeight() * 30;
            // 3.75L
            if (defaultGoal > 3750) {
                defaultGoal = 3750;
            }
            // 900ml
            if (defaultGoal < 900) {
                defaultGoal = 900;
            }
            return prefs.getFloat("drinkNum", defaultGoal);

        } else {
            // The weight is converted to kilograms first, and the clamped millilitre goal is
            // converted to fluid ounces for the default.
            defaultGoal = Formats.toKilograms( getWeight()) * 30;
            if (defaultGoal > 3750) {
                defaultGoal = 3750;
            }
            // 900ml
            if (defaultGoal < 900) {
                defaultGoal = 900;
            }
            return prefs.getFloat("drinkNum", Formats.toFluidOunces(defaultGoal));
        }
    }

    public final String getWeightUnitLabel() {

        // Any unit string exactly two characters long counts as metric. The default unit is
        // kgLabel.
        if (getUnit().length() == 2)  {
            return appContext.getString(R.string.kg_ml);
        } else {
            return appContext.getString(R.string.lbs_fl_oz);
        }
    }

    public final String getVolumeUnit() {
        if (getUnit().length() == 2)  {
            return appContext.getString(R.string.ml);
        } else {
            return appContext.getString(R.string.fl_oz);
        }
    }

    public final String getSound() {

        return prefs.getString("sound", appContext.getString(R.string.system));
    }

    /**
     * Joins the values with commas and no trailing comma; for example, [100.0, 200.0] is stored as
     * "100.0,200.0". An empty list stores an empty string.
     */
    public final void setCupList(ArrayList cupList) {
        String cup = "";
        for (int i = 0; i < cupList.size(); i++) {
            if (i != cupList.size() - 1) {
                cup = cup + String.valueOf(cupList.get(i)) + ",";
            } else {
                cup = cup + String.valueOf(cupList.get(i));
            }
        }
        prefs.edit().putString("Cup", cup).commit();
    }

    public final ArrayList getCupList() {
        String cupString = prefs.getString("Cup", "");
        // Expects at least one stored value. With nothing stored, the empty string splits into one
        // empty part, and Float.valueOf rejects it with NumberFormatException.
        ArrayList<String> cupList = new ArrayList<>(Arrays.asList(cupString.split(",")));
        ArrayList<Float> cupNumList = new ArrayList<>();
        for (int i = 0; i < cupList.size(); i++) {
            cupNumList.add(Float.valueOf(cupList.get(i)));
        }
        return cupNumList;
    }

    public final void setNowCup(int nowCup) {
        prefs.edit().putInt("nowCup", nowCup).commit();
    }

    public final float getNowCupVolume() {
        ArrayList list = getCupList();
        // nowCup is an index into the cup list, and its default of 2 needs at least three stored
        // cups.
        return (float) list.get(prefs.getInt("nowCup", 2));
    }

    //  リマインダー
    public final Boolean isReminderEnabled() {
        // An unset "Enable" key reads as enabled.
        return prefs.getInt("Enable", 1) == 1 ? Boolean.TRUE : Boolean.FALSE;
    }


    public final void setResult(int result) {
        prefs.edit().putInt("result", result).commit();
    }

    public final int getResult() {
        return prefs.getInt("result", 0);
    }

    public final void setMaskEnabled(Boolean enabled) {
        prefs.edit().putInt("Mask", enabled ? 1 : 0).commit();
    }

    public final Boolean isMaskEnabled() {
        return prefs.getInt("Mask", 0) == 1 ? Boolean.TRUE : Boolean.FALSE;
    }

    public final Boolean isFurtherEnabled() {
        return prefs.getInt("Further", 1) == 1 ? Boolean.TRUE : Boolean.FALSE;
    }

    public void setShowRateDay(int day) {
        // apply saves asynchronously, unlike the commit calls used by the other setters.
        prefs.edit().putInt("show_rate_day", day).apply();
    }

    public int getShowRateDay() {
        return prefs.getInt("show_rate_day", 0);
    }

    public boolean isRated() {
        return prefs.getBoolean("rated", false);
    }
    public void setRateTimes(int times) {
        prefs.edit().putInt("rate_times", times).apply();
    }

    public int getRateTimes() {
        return  prefs.getInt("rate_times", 0);
    }
}
