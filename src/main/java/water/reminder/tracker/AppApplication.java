package water.reminder.tracker;

import android.app.Application;
import android.content.Context;

import water.reminder.tracker.bootstrap.Dispatcher;
import water.reminder.tracker.model.Preferences;

public class AppApplication extends Application {

    public static Context appContext;

    /**
     * Set here as well, because a host may build the manifest's receivers (AlarmReceiver reads
     * appContext when its class loads) after attaching the application but before onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // SetActivity calls Preferences.requireInstance() in a field initialiser, so init must run
        // here before any activity is created.
        Preferences.init(this);
        Dispatcher.init();
    }

}
