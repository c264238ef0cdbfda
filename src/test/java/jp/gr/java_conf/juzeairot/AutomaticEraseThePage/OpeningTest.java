/*
 * Checks the lock screen that the launcher shows before the pages. Each test writes the lock
 * settings into the "Diary" preferences, launches the app through Launcher, works the opening
 * screen's views, and then calls follow to see whether MainActivity was started once the main
 * looper has run. With no lock the screen hides its controls and moves on by itself. With a lock
 * it waits for the right password or, in unlock mode 2, for the reward button.
 */
package jp.gr.java_conf.juzeairot.AutomaticEraseThePage;

import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.diary;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.follow;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.text;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app lock that the launcher shows. */
@RunWith(RobolectricTestRunner.class)
public class OpeningTest {

    /**
     * The settings are written before launch so that Opening reads them when it is created. The
     * password is always "abc". The unlockType value picks the mode the test checks: 1 is password
     * only, and 2 also shows the reward button.
     */
    private static Opening lockedWith(int unlockType) throws Exception {
        diary().edit().putBoolean("lock", true).putString("password", "abc").putInt("unlockType", unlockType).commit();
        return (Opening) Launcher.launch();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void withoutLockThePagesOpenAfterOneSecond() throws Exception {
        Activity opening = Launcher.launch();
        for (int id : new int[] {R.id.editText, R.id.checkBox, R.id.btn, R.id.rewardBtn}) {
            assertEquals(View.GONE, visibility(opening, id));
        }
        // The looper clock adds up across calls, so together these two calls place the page start
        // after 700 ms and by 1000 ms.
        assertNull(follow(opening, 700));
        assertNotNull(follow(opening, 300));
        assertTrue(opening.isFinishing());
    }

    @Test
    public void passwordOnlyLockOpensOnTheRightPasswordAlone() throws Exception {
        Opening opening = lockedWith(1);
        for (int id : new int[] {R.id.editText, R.id.checkBox, R.id.btn}) {
            assertEquals(View.VISIBLE, visibility(opening, id));
        }
        assertEquals(View.GONE, visibility(opening, R.id.rewardBtn));
        EditText field = opening.findViewById(R.id.editText);

        // Each wrong entry must raise the wrong-password toast and start nothing, even after two
        // seconds of looper time.
        for (String wrong : new String[] {"abd", "YOUR_MASTER_PASSWORD"}) {
            field.setText(wrong);
            opening.findViewById(R.id.btn).performClick();
            assertEquals(text(R.string.wrongPassword), toast());
            assertNull(follow(opening, 2000));
        }

        field.setText("abc");
        opening.findViewById(R.id.btn).performClick();
        // Zero extra looper time is given, so the right password must start the pages at once,
        // with no delay.
        assertNotNull(follow(opening, 0));
    }

    @Test
    public void passwordFieldTakesOnlyItsCharactersAndShowBoxShowsThem() throws Exception {
        Opening opening = lockedWith(1);
        EditText field = opening.findViewById(R.id.editText);
        // The expected result shows that a chunk holding any refused character, such as a space or
        // a kana, is dropped whole, so even the "b" and "c" of "b c" never arrive.
        field.append("aZ9@._-");
        field.append("b c");
        field.append("あ");
        assertEquals("aZ9@._-", field.getText().toString());

        View showBox = opening.findViewById(R.id.checkBox);
        showBox.performClick();
        // Masking with TYPE_MASK_VARIATION keeps only the variation bits and drops the class and
        // flag bits, so the check sees whether the text is shown or hidden.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.getInputType() & InputType.TYPE_MASK_VARIATION);
        showBox.performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType() & InputType.TYPE_MASK_VARIATION);
    }

    @Test
    public void rewardButtonOpensThePagesAfterTheVideoOrAsksToWait() throws Exception {
        Opening opening = lockedWith(2);
        View reward = opening.findViewById(R.id.rewardBtn);
        assertEquals(View.VISIBLE, reward.getVisibility());

        // After releaseAd the video is not loaded, so a click must ask the user to wait and start
        // nothing. After loadAd, showAd reports the video closed at once, and the pages must open
        // within 100 ms.
        opening.rewardVideo.releaseAd();
        reward.performClick();
        assertEquals(text(R.string.wait10), toast());
        assertNull(follow(opening, 1000));

        opening.rewardVideo.loadAd();
        reward.performClick();
        assertNotNull(follow(opening, 100));
    }
}
