package jp.gr.java_conf.juzeairot.AutomaticEraseThePage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Starts the app the way Android does, the manifest's launcher first, and reads what it shows. */
class Launcher {

    static Activity launch() throws ClassNotFoundException {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Lets the looper run for the given time and starts what the activity sent, or returns null. */
    static ActivityController<MainActivity> follow(Activity from, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Launches the app without a lock and returns the pages once they show. */
    static ActivityController<MainActivity> startPages() throws ClassNotFoundException {
        return follow(launch(), 1000);
    }

    static SharedPreferences diary() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Diary", 0);
    }

    /** Stores a saved page whose erase date is the given number of days from today. */
    static void store(int page, String text, int days, String flag) {
        Calendar date = inDays(days);
        diary().edit().putString("sEdit" + page, text).putString("hogoFlag" + page, flag)
                .putInt("year" + page, date.get(Calendar.YEAR))
                .putInt("month" + page, date.get(Calendar.MONTH) + 1)
                .putInt("day" + page, date.get(Calendar.DATE)).commit();
    }

    /** The "month/day" label that a page saved with the given erase days shows. */
    static String dateLabel(int days) {
        Calendar date = inDays(days);
        return (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.DATE) + text(R.string.day);
    }

    private static Calendar inDays(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        return date;
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static ViewPager pager(Activity main) {
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.linear)).getChildAt(0);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String dialogText() {
        return ((TextView) dialog().findViewById(R.id.txt1)).getText().toString();
    }

    /** The texts of the custom-view toasts shown so far. */
    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(toastText(toast));
        }
        return texts;
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : toastText(toast);
    }

    private static String toastText(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
    }
}
