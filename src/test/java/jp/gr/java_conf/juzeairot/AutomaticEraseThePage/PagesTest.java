/*
 * Tests MainActivity's pages through its static view arrays, so the helpers can read a page
 * without holding the activity. Each test seeds the "Diary" preferences with Launcher.store, which
 * saves page i under keys that end in i (sEdit, hogoFlag, year, month, day). It then opens the
 * pages with Launcher.startPages and checks the views, toasts, dialogs and stored keys. Dates are
 * compared through Launcher.dateLabel, so the expected labels follow the day the test runs.
 */
package jp.gr.java_conf.juzeairot.AutomaticEraseThePage;

import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.dateLabel;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.diary;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.dialog;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.pager;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.store;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.text;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.toast;
import static jp.gr.java_conf.juzeairot.AutomaticEraseThePage.Launcher.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

/** MainActivity's pages: save, erase, remove, protect, add, sort and the draft. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private static String page(int index) {
        return MainActivity.editTexts[index].getText().toString();
    }

    private static String dateOf(int index) {
        return MainActivity.dateLabels[index].getText().toString();
    }

    private static String saveButton(int index) {
        return MainActivity.saveButtons[index].getText().toString();
    }

    /**
     * The text is typed first and the page's own save button is then clicked, as a user would do
     * it.
     */
    private static void save(int index, String text) {
        MainActivity.editTexts[index].setText(text);
        MainActivity.saveButtons[index].performClick();
    }

    @Test
    public void fivePagesShowTheirPartsAndUnsavedTextIsMarked() throws Exception {
        MainActivity main = Launcher.startPages().get();
        // With no pageCount stored there are five pages. Each shows "1:" to "5:", the plain save
        // and remove labels, and an empty date, because nothing is saved yet.
        assertEquals(5, pager(main).getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals((i + 1) + ":", MainActivity.pageNumberLabels[i].getText().toString());
            assertEquals(text(R.string.save), saveButton(i));
            assertEquals(text(R.string.remove), MainActivity.removeButtons[i].getText().toString());
            assertEquals("", dateOf(i));
        }
        // Changing the text without saving marks the save button with a leading "*".
        MainActivity.editTexts[0].setText("memo");
        assertEquals("*" + text(R.string.save), saveButton(0));
    }

    @Test
    public void savingStoresTheTextAndAnEraseDateAndStays() throws Exception {
        MainActivity main = Launcher.startPages().get();
        save(0, "memo");
        // With no erase days set, a save dates the page three days ahead. With no pageAfterSave
        // stored, the pager stays on the saved page.
        assertEquals(dateLabel(3), dateOf(0));
        assertEquals(text(R.string.save), saveButton(0));
        assertEquals(text(R.string.saved), toast());
        assertEquals("memo", diary().getString("sEdit0", null));
        assertEquals("false", diary().getString("hogoFlag0", null));
        assertEquals(0, pager(main).getCurrentItem());
    }

    @Test
    public void savingWithNewPageGoesToTheNextEmptyPageOrAppendsOne() throws Exception {
        // With "newPage" set, saving page 0 skips page 1, which holds "kept", and lands on page 2.
        // Saving from page 4, the last one, finds no empty page after it, so a sixth page is added
        // and shown at index 5 while page 4 keeps its text.
        diary().edit().putString("pageAfterSave", "newPage").commit();
        store(1, "kept", 3, "false");
        MainActivity main = Launcher.startPages().get();
        save(0, "first");
        assertEquals(2, pager(main).getCurrentItem());

        pager(main).setCurrentItem(4);
        save(4, "last");
        assertEquals(6, pager(main).getAdapter().getCount());
        assertEquals(5, pager(main).getCurrentItem());
        assertEquals("last", page(4));
    }

    @Test
    public void pagesAreErasedFromTheirDateOnUnlessProtected() throws Exception {
        // Pages dated today or earlier (-1 and 0) are erased at start, and page 1's keys are
        // removed entirely. A page dated tomorrow (+1) stays. A protected page stays even 30 days
        // past its date, and its label shows the protected text instead of a date.
        store(0, "yesterday", -1, "false");
        store(1, "today", 0, "false");
        store(2, "tomorrow", 1, "false");
        store(3, "protected", -30, "true");
        ActivityController<MainActivity> pages = Launcher.startPages();
        assertEquals("", page(0));
        assertEquals("", page(1));
        assertFalse(diary().contains("sEdit1") || diary().contains("year1") || diary().contains("hogoFlag1"));
        assertEquals("tomorrow", page(2));
        assertEquals(dateLabel(1), dateOf(2));
        assertEquals("protected", page(3));
        assertEquals(text(R.string.hogotyuu), dateOf(3));

        // Page 2's stored date is moved back to today, and then a page colour is picked. The
        // expected result shows that this choice runs the erase check again, clearing page 2 while
        // protected page 3 stays.
        store(2, "tomorrow", 0, "false");
        shadowOf(pages.get()).clickMenuItem(R.id.naka_white);
        assertEquals("", page(2));
        assertEquals("protected", page(3));
    }

    @Test
    public void removeAsksFirstAndOkEmptiesThePage() throws Exception {
        store(0, "memo", 3, "false");
        Launcher.startPages();
        // Cancel keeps the text. OK closes the dialog, clears the text and the date, removes the
        // text and date keys, and leaves hogoFlag as "non".
        MainActivity.removeButtons[0].performClick();
        dialog().findViewById(R.id.cancel).performClick();
        assertEquals("memo", page(0));

        MainActivity.removeButtons[0].performClick();
        AlertDialog dialog = dialog();
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", page(0));
        assertEquals("", dateOf(0));
        assertFalse(diary().contains("sEdit0") || diary().contains("year0"));
        assertEquals("non", diary().getString("hogoFlag0", null));
    }

    @Test
    public void longPressOnTheDateProtectsAndUnprotectsThePage() throws Exception {
        store(0, "memo", 3, "false");
        Launcher.startPages();
        View date = MainActivity.dateLabels[0];

        // A long press opens a list. Item 0 protects the page and item 1 unprotects it. While the
        // page is protected, remove opens no new dialog, so the latest dialog is still the list
        // and the text survives. Unprotecting restores the label from the stored date, three days
        // ahead.
        date.performLongClick();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(text(R.string.hogotyuu), dateOf(0));
        assertEquals("true", diary().getString("hogoFlag0", null));
        AlertDialog menu = dialog();
        MainActivity.removeButtons[0].performClick();
        assertEquals(menu, dialog());
        assertEquals("memo", page(0));

        date.performLongClick();
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(dateLabel(3), dateOf(0));
        assertEquals("false", diary().getString("hogoFlag0", null));
    }

    @Test
    public void addPageOpensANewPageAndRefusesAQuickSecondTap() throws Exception {
        MainActivity main = Launcher.startPages().get();
        // Add page appends a sixth page labelled "6:" and moves to it. The second tap comes with
        // no looper time in between, so it is refused with a toast and the count stays at 6.
        shadowOf(main).clickMenuItem(R.id.addPage);
        assertEquals(6, pager(main).getAdapter().getCount());
        assertEquals(5, pager(main).getCurrentItem());
        assertEquals("6:", MainActivity.pageNumberLabels[5].getText().toString());

        shadowOf(main).clickMenuItem(R.id.addPage);
        assertEquals(6, pager(main).getAdapter().getCount());
        assertEquals(text(R.string.rendamukou), toast());
    }

    @Test
    public void sortDropsEmptyPagesAndKeepsTheOrder() throws Exception {
        // Only pages 1 and 3 hold text. Sort moves them to 0 and 1 in their old order, and page
        // 3's date of two days moves along with it. The keys of old page 3 are removed. toasts()
        // lists only custom-view toasts, in the order they were shown: a five-page message, then
        // the erase message.
        store(1, "b", 3, "false");
        store(3, "d", 2, "false");
        MainActivity main = Launcher.startPages().get();
        shadowOf(main).clickMenuItem(R.id.sort);
        assertEquals("b", page(0));
        assertEquals("d", page(1));
        assertEquals(dateLabel(2), dateOf(1));
        assertEquals("", page(3));
        assertFalse(diary().contains("sEdit3") || diary().contains("year3"));
        assertEquals(Arrays.asList(text(R.string.fivepage), "消去しました。"), toasts());
    }

    @Test
    public void sortWithNoEmptyPageSaysSo() throws Exception {
        // Six stored pages with pageCount 6 leave nothing to drop, so sort only shows the
        // no-removable-page toast, and page 5 keeps its text.
        for (int i = 0; i < 6; i++) {
            store(i, "p" + i, 3, "false");
        }
        diary().edit().putInt("pageCount", 6).commit();
        MainActivity main = Launcher.startPages().get();
        shadowOf(main).clickMenuItem(R.id.sort);
        assertEquals("p5", page(5));
        assertEquals(Arrays.asList(text(R.string.noRemovePage)), toasts());
    }

    @Test
    public void leavingKeepsTheDraftAndWithTheLockEndsTheProcess() throws Exception {
        // The unsaved draft survives destroy and restart and still marks the save button "*". The
        // process is not killed while there is no lock. With the lock on, stopping the pages kills
        // the process, and the next launch shows the password field.
        store(0, "saved", 3, "false");
        ActivityController<MainActivity> pages = Launcher.startPages();
        MainActivity.editTexts[0].setText("draft");
        pages.pause().stop().destroy();

        ActivityController<MainActivity> back = Launcher.startPages();
        assertEquals("draft", page(0));
        assertEquals("*" + text(R.string.save), saveButton(0));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        diary().edit().putBoolean("lock", true).commit();
        back.pause().stop();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(View.VISIBLE, Launcher.launch().findViewById(R.id.editText).getVisibility());
    }
}
