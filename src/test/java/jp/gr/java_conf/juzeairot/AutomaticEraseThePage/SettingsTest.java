/*
 * Drives MainActivity's options menu and answers the dialogs it opens, then checks the "Diary"
 * preferences, toasts and views. start() stores the activity in main for menu() and
 * lockIconShows(). dialog() returns the latest AlertDialog, so each read of a dialog must come
 * after the menu item that opens it. Lock flags are written after start(), because startPages
 * expects no lock screen.
 */
package jp.gr.java_conf.juzeairot.AutomaticEraseThePage;

import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.dateLabel;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.dialog;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.dialogText;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.diary;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.pager;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.text;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's options menu: erase days, the app lock, ads, pages after save, text size, themes, colours and help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by start(). The theme test calls start() twice, so later checks use the newer activity.
     */
    private MainActivity main;

    private void start() throws Exception {
        main = Launcher.startPages().get();
    }

    private void menu(int id) {
        shadowOf(main).clickMenuItem(id);
    }

    /** Types the text into the dialog's field and presses its OK button. */
    private static void answer(int field, String text) {
        // The field is cleared and the whole text is then appended in one edit before OK is
        // pressed.
        AlertDialog dialog = dialog();
        EditText edit = dialog.findViewById(field);
        edit.setText("");
        edit.append(text);
        dialog.findViewById(R.id.ok).performClick();
    }

    private boolean lockIconShows() {
        // Queued main-looper work runs first, so the toolbar shows the latest lock state before
        // the isLock view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.isLock) != null;
    }

    @Test
    public void eraseDaysAreUsedForLaterSavesAndBadInputIsRefused() throws Exception {
        start();
        menu(R.id.changeDays);
        AlertDialog dialog = dialog();
        // An empty entry is refused. So is "99999999999", which is larger than the int limit of
        // 2147483647. Each refusal shows the input toast and keeps the dialog open. A valid 7 is
        // stored as kieruhi, and the next save dates its page seven days ahead.
        for (String bad : new String[] {"", "99999999999"}) {
            answer(R.id.kieruHi, bad);
            assertEquals(text(R.string.input), toast());
            assertTrue(dialog.isShowing());
        }
        answer(R.id.kieruHi, "7");
        assertEquals(text(R.string.attention), toast());
        assertFalse(dialog.isShowing());
        assertEquals(7, diary().getInt("kieruhi", 0));

        MainActivity.editTexts[0].setText("memo");
        MainActivity.saveButtons[0].performClick();
        assertEquals(dateLabel(7), MainActivity.dateLabels[0].getText().toString());
    }

    @Test
    public void lockMenuSetsThePasswordInTheDialogOfTheUnlockMode() throws Exception {
        start();
        assertFalse(lockIconShows());
        menu(R.id.lock);
        // The dialog's text follows unlockType. With none stored, the ad message and message3
        // follow a blank line. With type 1, the password-only message follows it instead.
        assertEquals(text(R.string.message1) + "\n\n" + text(R.string.messageWithAd) + text(R.string.message3), dialogText());
        // The "#" makes the whole chunk be refused, so OK is pressed on an empty field and the
        // latest dialog still holds the field.
        answer(R.id.edit1, "ab#");
        EditText edit = dialog().findViewById(R.id.edit1);
        assertEquals("", edit.getText().toString());
        edit.append("pass@._-1");
        // The field keeps 10 characters. "pass@._-1" is 9, so of "23" only the "2" fits.
        edit.append("23");
        assertEquals("pass@._-12", edit.getText().toString());
        dialog().findViewById(R.id.ok).performClick();
        assertTrue(diary().getBoolean("lock", false));
        assertEquals("pass@._-12", diary().getString("password", null));
        assertEquals(text(R.string.set), toast());
        assertTrue(lockIconShows());

        // With the lock on, an empty answer turns the lock off and shows the reset toast, and the
        // lock icon disappears.
        diary().edit().putInt("unlockType", 1).commit();
        menu(R.id.lock);
        assertEquals(text(R.string.message1) + "\n\n" + text(R.string.passOnlyMessage1), dialogText());
        answer(R.id.edit1, "");
        assertFalse(diary().getBoolean("lock", true));
        assertEquals(text(R.string.reset), toast());
        assertFalse(lockIconShows());
    }

    @Test
    public void changePasswordStoresItOrEmptyTurnsTheLockOff() throws Exception {
        // The password is stored before start(), but lock is written only after, so startPages
        // reaches the pages without the lock screen.
        diary().edit().putString("password", "old").commit();
        start();
        diary().edit().putBoolean("lock", true).commit();
        menu(R.id.changePass);
        // A non-empty answer replaces the password and keeps the lock. An empty one stores "" and
        // turns the lock off.
        answer(R.id.edit1, "new");
        assertEquals("new", diary().getString("password", null));
        assertTrue(diary().getBoolean("lock", false));

        menu(R.id.changePass);
        answer(R.id.edit1, "");
        assertEquals("", diary().getString("password", null));
        assertFalse(diary().getBoolean("lock", true));
        assertEquals(text(R.string.reset), toast());
    }

    @Test
    public void unlockClearsThePasswordAndPasswordCheckShowsIt() throws Exception {
        diary().edit().putString("password", "abc").commit();
        start();
        diary().edit().putBoolean("lock", true).commit();
        // The password check shows the stored password. After unlock clears it, the same check
        // shows the no-password text.
        menu(R.id.passKakunin);
        assertEquals("abc", dialogText());

        menu(R.id.unlock);
        assertEquals(text(R.string.messageUnlock), dialogText());
        dialog().findViewById(R.id.ok).performClick();
        assertFalse(diary().getBoolean("lock", true));
        assertEquals("", diary().getString("password", null));
        assertEquals(text(R.string.unlocked), toast());

        menu(R.id.passKakunin);
        assertEquals(text(R.string.nullPass), dialogText());
    }

    @Test
    public void unlockModeDialogsStoreTheirMode() throws Exception {
        start();
        // Each unlock-mode dialog stores its mode on OK: password only stores 1, and password with
        // ad stores 2.
        menu(R.id.passOnly);
        assertEquals(text(R.string.passOnlyMessage2), dialogText());
        dialog().findViewById(R.id.ok).performClick();
        assertEquals(1, diary().getInt("unlockType", 0));
        menu(R.id.passAndAd);
        assertEquals(text(R.string.messageWithAd), dialogText());
        dialog().findViewById(R.id.ok).performClick();
        assertEquals(2, diary().getInt("unlockType", 0));
    }

    @Test
    public void adTimingIsStored() throws Exception {
        start();
        // The two ad-timing items store 2 and 1.
        menu(R.id.shoukyogo);
        assertEquals(2, diary().getInt("adTiming", 0));
        menu(R.id.hozongo);
        assertEquals(1, diary().getInt("adTiming", 0));
        assertEquals(text(R.string.set), toast());
    }

    @Test
    public void pageAfterSaveDialogStoresTheChoice() throws Exception {
        start();
        menu(R.id.isNewPage);
        // Each button of the page-after-save dialog stores its own string.
        dialog().findViewById(R.id.newPage).performClick();
        assertEquals("newPage", diary().getString("pageAfterSave", null));
        menu(R.id.isNewPage);
        dialog().findViewById(R.id.nowPage).performClick();
        assertEquals("nowPage", diary().getString("pageAfterSave", null));
    }

    @Test
    public void textSizeKeepsTheVisiblePageAndResetSetsTwenty() throws Exception {
        start();
        pager(main).setCurrentItem(2);
        MainActivity.editTexts[2].setText("draft");
        menu(R.id.changeTextSize);
        AlertDialog dialog = dialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(40);
        assertEquals(2, pager(main).getCurrentItem());
        assertEquals("draft", MainActivity.editTexts[2].getText().toString());
        // sp is the number of pixels in one sp for this display, so 40 sp is 40 * sp pixels,
        // checked to within 0.01.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, main.getResources().getDisplayMetrics());
        for (int i = 0; i < 5; i++) {
            assertEquals(40 * sp, MainActivity.editTexts[i].getTextSize(), 0.01);
        }
        // The positive button resets the size to 20. The looper is idled so that queued work
        // finishes before the stored value is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, diary().getInt("TextSize", 0));
        assertEquals(20 * sp, MainActivity.editTexts[0].getTextSize(), 0.01);
    }

    @Test
    public void themeChangesButtonsAndDividersAndStays() throws Exception {
        start();
        // theme1 stores 1, and the activity's colorPrimary then resolves to #424242.
        menu(R.id.theme1);
        assertEquals(1, diary().getInt("Theme", 0));
        TypedValue primary = new TypedValue();
        main.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(Color.parseColor("#424242"), primary.data);

        // Starting again creates a new activity that reads theme 1, with btn_customize1 save
        // buttons, white remove text and gray dividers.
        start();
        assertEquals(R.drawable.btn_customize1, shadowOf(MainActivity.saveButtons[0].getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, MainActivity.removeButtons[0].getCurrentTextColor());
        assertEquals(Color.GRAY, ((ColorDrawable) MainActivity.dividers[0].getBackground()).getColor());
    }

    @Test
    public void pageColoursChangeEveryPage() throws Exception {
        start();
        // The black colour gives every page white text on a black background. The okoru colour
        // sets its own drawable and stores 6.
        menu(R.id.naka_black);
        for (int i = 0; i < 5; i++) {
            assertEquals(Color.WHITE, MainActivity.editTexts[i].getCurrentTextColor());
            assertEquals(Color.BLACK, ((ColorDrawable) MainActivity.pageLayouts[i].getBackground()).getColor());
        }
        menu(R.id.naka_okoru);
        assertEquals(R.drawable.haikei_okoru, shadowOf(MainActivity.editTexts[4].getBackground()).getCreatedFromResId());
        assertEquals(6, diary().getInt("naka_color", 0));
    }

    @Test
    public void menuHoldsEveryItemWithATitle() throws Exception {
        start();
        // The menu is read from the toolbar found by the appcompat action_bar id. It must hold 29
        // items, each with a non-empty title.
        Menu items = ((Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertEquals(29, items.size());
        for (int i = 0; i < items.size(); i++) {
            assertFalse(items.getItem(i).getTitle().toString().isEmpty());
        }
    }

    @Test
    public void helpItemsShowTheirTexts() throws Exception {
        start();
        menu(R.id.hogoSetumei);
        assertEquals(text(R.string.setumei), toast());
        menu(R.id.hosiSetumei);
        assertEquals(text(R.string.hosiNaiyou), toast());
        // The help items show only toasts, so no AlertDialog is shown in this test.
        assertNull(dialog());
    }
}
