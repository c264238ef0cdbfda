/*
 * Start-up gate that either opens the main screen directly or makes the user unlock first.
 * onCreate sets up the shared preferences held as static fields on MainActivity, then reads the
 * lock flag, stored password and unlock type. With no lock it hides the unlock widgets and opens
 * MainActivity after one second. With a lock and unlock type 1 only the password is offered; any
 * other type also loads a rewarded video, and closing that video unlocks. Every route to
 * MainActivity posts a LaunchMainActivity on the handler, which also finishes this activity.
 */
package jp.gr.java_conf.juzeairot.AutomaticEraseThePage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdVideo;

public class Opening extends AppCompatActivity {

    /**
     * Set to true only in the video's onClosed callback, just before MainActivity is launched.
     */
    public static boolean adClosed = false;
    public static boolean lockEnabled;
    public static String savedPassword;
    public int unlockType;
    int baseInputType;
    NendAdRewardedVideo rewardVideo;
    Button submitButton, rewardButton;
    String enteredPassword;
    EditText passwordField;
    CheckBox showPasswordBox;
    Handler handler;

    /**
     * Each setter writes through MainActivity.prefsEditor and commits at once, so it needs
     * onCreate to have assigned the preferences and editor first.
     */
    public void setPassword(String password) {
        MainActivity.prefsEditor.putString("password", password);
        MainActivity.prefsEditor.commit();
    }

    public void setLock(boolean lock) {
        MainActivity.prefsEditor.putBoolean("lock", lock);
        MainActivity.prefsEditor.commit();
    }

    public void setUnlockType(int i) {
        MainActivity.prefsEditor.putInt("unlockType", i);
        MainActivity.prefsEditor.commit();
    }

    public void setAdClick(boolean adClick) {
        MainActivity.prefsEditor.putBoolean("isAdClick", adClick);
        MainActivity.prefsEditor.commit();
    }

    /**
     * The getters also copy the read value into the matching field; the lock defaults to false and
     * the unlock type to 2 when nothing is stored.
     */
    public boolean getLock() {
        lockEnabled = MainActivity.prefs.getBoolean("lock", false);
        return lockEnabled;
    }

    public String getPassword() {
        savedPassword = MainActivity.prefs.getString("password", null);
        return savedPassword;
    }

    public int getUnlockType() {
        unlockType = MainActivity.prefs.getInt("unlockType", 2);
        return unlockType;
    }

    /**
     * savedPassword comes from onCreate; if no password was stored it is null, equals returns
     * false, and no entry unlocks.
     */
    public void onClick(View v) {
        enteredPassword = passwordField.getText().toString();

        if (enteredPassword.equals(savedPassword)) {
            handler.postDelayed(new LaunchMainActivity(), 0);
        } else {
            Toast.makeText(getBaseContext(), R.string.wrongPassword, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opening);

        passwordField = findViewById(R.id.editText);
        // The original input type is kept so each toggle ORs a variation onto the starting bits
        // rather than onto the previously chosen variation.
        baseInputType = passwordField.getInputType();
        passwordField.setInputType(baseInputType | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        showPasswordBox = findViewById(R.id.checkBox);
        showPasswordBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPasswordBox.isChecked()) {
                    passwordField.setInputType(baseInputType | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordField.setInputType(baseInputType | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Places the cursor at the end of the text after the input type changes.
                passwordField.setSelection(passwordField.getText().length());
            }
        });


        // Only allow letters, digits and @ . _ - in the password
        InputFilter filter = new InputFilter() {
            // Rejects an inserted chunk as a whole, so pasting "ab#1" inserts nothing. A deletion
            // passes an empty source, which fails the pattern, but returning an empty string still
            // leaves the deletion in effect.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!source.toString().matches("^[0-9a-zA-Z@\\.\\_\\-]+$")) {
                    return "";
                }
                return source;
            }
        };
        passwordField.setFilters(new InputFilter[]{filter});


        submitButton = findViewById(R.id.btn);
        rewardVideo = new NendAdRewardedVideo(this, 0, "YOUR_NEND_API_KEY");
        rewardButton = findViewById(R.id.rewardBtn);
        // These must be assigned before the getters below, which read from MainActivity.prefs.
        MainActivity.prefs = getSharedPreferences("Diary", MODE_PRIVATE);
        MainActivity.prefsEditor = MainActivity.prefs.edit();

        lockEnabled = getLock();
        savedPassword = getPassword();
        unlockType = getUnlockType();


        handler = new Handler();


        if (!lockEnabled) {
            showPasswordBox.setVisibility(View.GONE);
            passwordField.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            rewardButton.setVisibility(View.GONE);
            // The delay keeps the opening layout on screen for one second before the main screen
            // replaces it.
            handler.postDelayed(new LaunchMainActivity(), 1000);
        } else if (lockEnabled && unlockType == 1) {
            rewardButton.setVisibility(View.GONE);
        } else {
            // Any unlock type other than 1 reaches this branch, including the default 2, so the
            // video path shows both the password field and the reward button.
            rewardVideo.loadAd();
            rewardVideo.setAdListener(new NendAdRewardedListener() {
                @Override
                public void onCompleted(NendAdVideo nendAdVideo) {
                }

                @Override
                public void onFailedToLoad(NendAdVideo nendAdVideo, int i) {
                }

                @Override
                public void onLoaded(NendAdVideo nendAdVideo) {
                }

                @Override
                public void onFailedToPlay(NendAdVideo nendAdVideo) {
                }

                @Override
                public void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem) {
                }

                @Override
                public void onAdClicked(NendAdVideo nendAdVideo) {
                }

                @Override
                public void onInformationClicked(NendAdVideo nendAdVideo) {
                }

                @Override
                public void onShown(NendAdVideo nendAdVideo) {
                }

                @Override
                public void onClosed(NendAdVideo nendAdVideo) {
                    // Closing the video unlocks whether or not onRewarded was called. The short
                    // delay runs the launch after this callback returns.
                    adClosed = true;
                    handler.postDelayed(new LaunchMainActivity(), 50);
                }

                @Override
                public void onStarted(NendAdVideo nendAdVideo) {
                }

                @Override
                public void onStopped(NendAdVideo nendAdVideo) {
                }

            });

        }
    }

    @Override
    protected void onDestroy() {
        // Runs in all three modes, because the video object is created in onCreate even when no ad
        // is loaded.
        rewardVideo.releaseAd();
        super.onDestroy();
    }

    public void showAd(View v) {

        // If the video has not finished loading, a toast asks the user to wait instead of trying
        // to play it.
        if (rewardVideo.isLoaded()) {
            rewardVideo.showAd(this);
        } else {
            Toast.makeText(getApplicationContext(), R.string.wait10, Toast.LENGTH_LONG).show();
        }
    }

    class LaunchMainActivity implements Runnable {
        public void run() {

            Intent intent = new Intent(Opening.this, MainActivity.class);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from MainActivity does
            // not come back here.
            finish();
        }
    }

}
