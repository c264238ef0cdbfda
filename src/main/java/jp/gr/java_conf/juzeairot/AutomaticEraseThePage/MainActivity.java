/*
 * Runs a memo screen of ViewPager pages in which each saved page gets an erase date a set number
 * of days ahead and is wiped once that date arrives, unless its flag is "true". All state lives in
 * the "Diary" SharedPreferences file, under per-page keys ("sEdit", "year", "month", "day",
 * "hogoFlag" plus the page index) and global keys for page count, current page, text size, theme,
 * colors, erase days and ad timing. rebuildPages reads those keys, recreates every page view and
 * listener, then calls refreshDates to clear expired pages. Menu dialogs set the lock password and
 * unlock mode through the Opening object and its static fields, and lifecycle callbacks keep the
 * visible page's unsaved text under "sleepSEdit".
 */
package jp.gr.java_conf.juzeairot.AutomaticEraseThePage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import net.nend.android.NendAdInterstitial;

/**
 * Registered as the TextWatcher of every page's EditText in rebuildPages, so afterTextChanged runs
 * for edits on any page and relies on currentPage to know which one changed.
 */
public class MainActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    /**
     * Holds "nowPage" or "newPage"; savePage reloads it from prefs before deciding whether to move
     * to another page after saving.
     */
    private String pageAfterSave;
    /**
     * Receives the lock state, password, unlock type and ad flag chosen in the dialogs; the static
     * fields Opening.lockEnabled and Opening.savedPassword are updated alongside it, so the menu
     * icon and the password display read the same values.
     */
    Opening opening = new Opening();
    /**
     * Cache of the last text built by getPasswordText; it is overwritten on every call.
     */
    private String passwordText = null;

    /**
     * Offers the unlock mode recorded as type 2; after OK, the lock menu item opens
     * showSetPasswordWithAdDialog instead of showSetPasswordDialog.
     */
    private void showAdPasswordDialog(){
        //レイアウトXMLを操作できるようにする
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.app_lock_dialog,findViewById(R.id.layout_root));

        //ダイアログテキストをlayout.xmlのtxt1にセット
        TextView dialogText = layout.findViewById(R.id.txt1);
        dialogText.setText(getString(R.string.messageWithAd));

        //パス入力用入力欄を隠す
        EditText dialogPass = layout.findViewById(R.id.edit1);
        // The shared app_lock_dialog layout contains a password field, which this confirmation
        // does not need, so it is hidden rather than using a separate layout.
        dialogPass.setVisibility(View.GONE);

        // dialogBuilder and dialog are fields shared by every dialog in this class; each show
        // overwrites them, and the button listeners cancel through the field, so they close
        // whichever dialog was stored last.
        dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dialogBuilder.setView(layout);
        dialog = dialogBuilder.create();
        // Clearing these two window flags lets the dialog window take input-method focus, and
        // SOFT_INPUT_STATE_VISIBLE then asks for the keyboard as soon as the dialog opens.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        //OKボタン領域のlayout.xml内のidを取得
        Button ok = layout.findViewById(R.id.ok);
        //OKボタンがクリックされたときの指示
        ok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //モードナンバーを変更
                opening.setUnlockType(2);

                // Case 8 shows R.string.set as a short toast; the same confirmation is reused by
                // every setting change below.
                showToast(8);

                //アラートを閉じる
                dialog.cancel();

            }
        });
        //キャンセルボタン領域のlayout.xml内のidを取得
        Button cancel = layout.findViewById(R.id.cancel);
        //キャンセルボタンがクリックされたときの指示
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.cancel();
            }
        });



    }

    /**
     * Same flow as showAdPasswordDialog but records unlock type 1, which makes the lock menu item
     * open showSetPasswordDialog.
     */
    private void showPassOnlyDialog(){
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.app_lock_dialog,findViewById(R.id.layout_root));

        TextView dialogText = layout.findViewById(R.id.txt1);
        dialogText.setText(getString(R.string.passOnlyMessage2));

        //パス入力用入力欄を隠す
        EditText dialogPass = layout.findViewById(R.id.edit1);
        dialogPass.setVisibility(View.GONE);

        dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dialogBuilder.setView(layout);
        dialog = dialogBuilder.create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        Button ok = layout.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //モードナンバーを変更
                opening.setUnlockType(1);

                // Toast 8 confirms the choice before the dialog is closed.
                showToast(8);

                dialog.cancel();

            }
        });
        //キャンセルボタン領域のlayout.xml内のidを取得
        Button cancel = layout.findViewById(R.id.cancel);
        //キャンセルボタンがクリックされたときの指示
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.cancel();
            }
        });

    }

    //暗証番号確認用ダイアログ
    private void showPasswordConfirm() {
        // Read-only dialog: it shows the current password as plain text, with both the input field
        // and the cancel button hidden, so OK is the only way out.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.app_lock_dialog, findViewById(R.id.layout_root));

        TextView dialogText = layout.findViewById(R.id.txt1);
        // getPasswordText falls back to R.string.nullPass when no password is stored, so the
        // dialog never shows an empty body.
        dialogText.setText(getPasswordText());

        //入力欄を隠す
        EditText dialogPass = layout.findViewById(R.id.edit1);
        dialogPass.setVisibility(View.GONE);

        //cancelボタンをしまう
        Button cancel = layout.findViewById(R.id.cancel);
        // With cancel gone, the OK listener below is the only handler that closes this dialog.
        cancel.setVisibility(View.GONE);

        dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dialogBuilder.setTitle(getString(R.string.passKakunin));
        dialogBuilder.setView(layout);
        dialog = dialogBuilder.create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        Button ok = layout.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Returns the stored password itself, or the nullPass string when Opening.savedPassword is
     * null or of length 0; the result is also kept in passwordText.
     */
    private String getPasswordText() {
        if(Opening.savedPassword == null || Opening.savedPassword.length() == 0)
        {
            passwordText = getString(R.string.nullPass);
        }
        else
        {
            passwordText = Opening.savedPassword;
        }
        return passwordText;
    }

    //暗証番号変更ダイアログ
    private void showChangePasswordDialog(){

        //レイアウトXMLを操作できるようにする
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Lets the user replace the password; leaving the field empty turns the lock off instead
        // of storing an empty password.
        View layout = inflater.inflate(R.layout.app_lock_dialog,findViewById(R.id.layout_root));

        final TextView dialogText = layout.findViewById(R.id.txt1);
        dialogText.setText(getString(R.string.message2));

        final EditText dialogPass = layout.findViewById(R.id.edit1);
        // Filters run in array order on each inserted chunk: the first keeps the chunk only if
        // every character is a letter, digit, @, ., _ or -, otherwise it drops the whole chunk.
        // For example, pasting "ab#c" inserts nothing, while typing "a" is kept. On a deletion the
        // source is empty, the match fails and "" is returned, which equals the empty source, so
        // deleting still works. LengthFilter then caps the total at 10 characters.
        dialogPass.setFilters(new InputFilter[]{

                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (source.toString().matches("^[0-9a-zA-Z@\\._\\-]+$")) {
                            return source;
                        } else {
                            return "";
                        }
                    }
                },

                new InputFilter.LengthFilter(10),
        });

        //半角英数字と@._-のみ入力可、入力内容は伏せずに表示する
        dialogPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);


        dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dialogBuilder.setTitle(getString(R.string.changePass));
        dialogBuilder.setView(layout);
        dialog = dialogBuilder.create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        //OKボタン領域のlayout.xml内のidを取得
        Button ok = layout.findViewById(R.id.ok);
        //OKボタンがクリックされたときの指示
        ok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // Non-empty input only replaces the password and leaves the current lock state as
                // it is; only an empty field switches the lock off.
                if(dialogPass.getText().toString().length() != 0)
                {
                    //入力された暗証番号を保存する
                    opening.setPassword(dialogPass.getText().toString());
                    Opening.savedPassword = dialogPass.getText().toString();

                    showToast(8);
                    // Forces onCreateOptionsMenu to run again so the lock icon follows
                    // Opening.lockEnabled.
                    invalidateOptionsMenu();
                }
                else
                {
                    //暗証番号入力欄が空なので、ロックオフとみなす
                    Opening.lockEnabled = false;
                    opening.setLock(false);
                    Opening.savedPassword = "";
                    opening.setPassword("");

                    invalidateOptionsMenu();
                    // Toasts are queued, so the unlocked message appears first and the reset
                    // message after it.
                    showToast(10);
                    showToast(9);
                }

                //アラートを閉じる
                dialog.cancel();

            }
        });
        //キャンセルボタン領域のlayout.xml内のidを取得
        Button cancel = layout.findViewById(R.id.cancel);
        //キャンセルボタンがクリックされたときの指示
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.cancel();
            }
        });

    }

    //ボタン連打対策
    //連打を判断する基準となる時刻
    private static long lastAddTime = 0;
    /**
     * Millisecond timestamps of the last accepted add-page tap and of the last repeat-tap toast;
     * they are static, so they are shared by every instance of the activity.
     */
    private static long lastHintTime = 0;

    //ボタン連打対策で使用={最後にボタンを押してからn秒経っているかの判断}
    private boolean isOneSecondPassed() {
        // Returns true and records the time only when at least 1000 ms have passed since the last
        // accepted call; a rejected call leaves the timestamp alone. For example, accepted at 5000
        // ms, a tap at 5600 returns false and one at 6000 returns true.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastAddTime < 1000) {
            return false;
        }
        lastAddTime = currentTime;
        return true;
    }

    private boolean isThreeSecondsPassed() {
        // Same rule with a 3000 ms window; it limits how often toast 4 can appear while the
        // add-page item is tapped repeatedly.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastHintTime < 3000) {
            return false;
        }
        lastHintTime = currentTime;
        return true;
    }

    private void showChangeDaysDialog() {
        // Asks for the number of days between saving a page and its erase date; the value is
        // stored under "kieruhi" and read back by computeEraseDate on every save.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.kieruhi,
                findViewById(R.id.layout_root));

        dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dialogBuilder.setView(layout);
        dialog = dialogBuilder.create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // Kept in a field so the OK listener can read the number entered when it is pressed.
        daysEdit = layout.findViewById(R.id.kieruHi);
        Button ok = layout.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // parseInt throws NumberFormatException for empty or non-numeric input; in
                    // that case nothing is saved and the dialog stays open. A value such as 0
                    // makes the next save compute today's date, which refreshDates treats as
                    // already due.
                    inputDays = Integer.parseInt(daysEdit.getText().toString());
                    eraseDays = inputDays;
                    saveEraseDays(inputDays);
                    // The toast is built here with the shared toast_layout rather than through
                    // showToast, which has no case for R.string.attention.
                    LayoutInflater i = getLayoutInflater();
                    View v1 = i.inflate(R.layout.toast_layout, null);

                    TextView t = v1.findViewById(R.id.toastText);
                    t.setText(R.string.attention);
                    Toast s = new Toast(getBaseContext());
                    s.setView(v1);
                    s.setDuration(Toast.LENGTH_LONG);
                    s.show();
                    dialog.cancel();
                } catch (NumberFormatException e) {
                    LayoutInflater i = getLayoutInflater();
                    View v1 = i.inflate(R.layout.toast_layout, null);

                    TextView t = v1.findViewById(R.id.toastText);
                    t.setText(R.string.input);
                    Toast s = new Toast(getBaseContext());
                    s.setView(v1);
                    s.setDuration(Toast.LENGTH_LONG);
                    // Centred on screen, unlike the success toast, to stand out while the dialog
                    // remains open.
                    s.setGravity(Gravity.CENTER, 0, 0);
                    s.show();
                }

            }
        });
        Button cancel = layout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });
    }

    private void loadEraseDays(){
        // Defaults to 3 days when no value has ever been saved.
        eraseDays = prefs.getInt("kieruhi",3);
    }

    private void loadCurrentPage(){
        // Defaults to page 0 when no position has been saved.
        currentPage = prefs.getInt("currentPage", 0);
    }

    /**
     * Serves the prebuilt page views held in the list; each view doubles as its own key object for
     * the pager.
     */
    public class PageAdapter extends PagerAdapter {
        List<View> pages;

        public PageAdapter(List<View> al){
            pages = al;
        }

        @Override
        public int getCount(){
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position){
            // The view is added to the container and returned as the key, so isViewFromObject can
            // match it by equality.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            // Only detaches the view from the pager; it stays in the list and is added again when
            // the page comes back into range.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object){
            return view.equals(object);
        }
    }


    //保存系メソッド群
    private void saveDate(int year,int month,int day,int page){
        // Keys are suffixed with the page index, so page 2 uses "year2", "month2" and "day2";
        // commit writes them synchronously before returning.
        prefsEditor.putInt("year" + page, year);
        prefsEditor.putInt("month" + page, month);
        prefsEditor.putInt("day" + page,day);
        prefsEditor.commit();
    }

    private void savePageAfterSave(String str){
        // Stores "nowPage" or "newPage", read back by loadPageAfterSave with "nowPage" as the
        // default.
        prefsEditor.putString("pageAfterSave", str);
        prefsEditor.commit();
    }

    private void saveHogoFlag(String flag,int page){
        // Flag strings are "true", "false" or "non"; refreshDates, savePage, updatePage and
        // showRemoveConfirm compare against these exact strings.
        prefsEditor.putString("hogoFlag" + page,flag);
        prefsEditor.commit();
    }

    //テキストを保存する
    private void saveText(String[] sTexts,int page){
        // Only element page of the array is written, under "sEdit" plus the page index; other
        // elements are ignored.
        prefsEditor.putString("sEdit" + page,sTexts[page]);           //sTexts[page]のsTextsはこのメソッドで第一引数として渡されるString型の配列
        prefsEditor.commit();
    }

    private void saveAdTiming(int timing){
        // Timing 1 shows the interstitial after each save in savePage; timing 2 shows it whenever
        // showRemoveConfirm runs.
        prefsEditor.putInt("adTiming", timing);
        prefsEditor.commit();
    }

    private void saveSleepText(String s){
        // A single key, not per page: it holds the visible page's text at pause and stop, and is
        // removed on save, on remove and when a page expires.
        prefsEditor.putString("sleepSEdit",s);
        prefsEditor.commit();
    }
    //    読み込み系メソッド群
    public void loadDates(){
        // Absent keys read as 0, and year 0 is the "no date" marker checked by rebuildPages and
        // refreshDates. The arrays must hold at least pageCount entries; rebuildPages allocates
        // them at that size.
        for(int i = 0;i < pageCount;i++)
        {
            savedYears[i] = prefs.getInt("year" + i,0);
            savedMonths[i] = prefs.getInt("month" + i,0);
            savedDays[i] = prefs.getInt("day" + i,0);
        }
    }

    public void loadTexts(){
        // Absent keys read as null, which marks a page with no saved text in savePage's free-page
        // search and in sortPages.
        for(int i = 0;i < pageCount;i++)
        {
            savedTexts[i] = prefs.getString("sEdit" + i,null);
        }
    }

    public void loadFlags(){
        // Absent keys read as "non", the same value written when a page is removed.
        for(int i = 0;i < pageCount;i++)
        {
            savedFlags[i] = prefs.getString("hogoFlag" + i,"non");
        }
    }

    private void sortPages(String[] sTexts,int[] sYears,int[] sMonths,int[] sDays,String[] sFlags){
        // Compared with the number of dated pages left after filtering, to decide whether trailing
        // pages must be cleared.
        int before = sYears.length;     //並べ替え前の配列の長さ

        // Each kind of data is collected into its own list and filtered on its own; the lists stay
        // aligned only while every page has its text, date and non-"non" flag together, or none of
        // them.
        savedTextList = new ArrayList<String>();
        yearList = new ArrayList<Integer>();
        monthList = new ArrayList<Integer>();
        dayList = new ArrayList<Integer>();
        flagList = new ArrayList<String>();

        // Boxed copies are needed because List.toArray below takes an Integer array; these arrays
        // are then reused as its destination.
        Integer[] scatteredYears = new Integer[sYears.length];
        for(int i = 0;i < sYears.length;i++)
        {
            scatteredYears[i] = sYears[i];
        }
//        scatteredYears = 散らかっている年情報を入れとく変数

        Integer[] scatteredMonths = new Integer[sMonths.length];
        for(int i = 0;i < sMonths.length;i++)
        {
            scatteredMonths[i] = sMonths[i];
        }
//        scatteredMonths = 散らかっている月情報を入れとく変数

        Integer[] scatteredDays = new Integer[sDays.length];
        for(int i = 0;i < sDays.length;i++)
        {
            scatteredDays[i] = sDays[i];
        }
//        scatteredDays = 散らかっている日情報を入れとく変数

        for(int i = 0;i < pageCount;i++)
        {
            // Adding at index i onto a list of size i is the same as appending.
            savedTextList.add(i,sTexts[i]);
            yearList.add(scatteredYears[i]);
            monthList.add(scatteredMonths[i]);
            dayList.add(scatteredDays[i]);
            flagList.add(sFlags[i]);
        }

        while(savedTextList.remove(null));
        while(flagList.remove("non"));
        // The two loops above repeat remove until it returns false, deleting every null text and
        // every "non" flag. Zeros are removed with an iterator instead, because
        // List<Integer>.remove(0) would remove by position, not by value.
        for(Iterator<Integer> iterator = yearList.iterator();iterator.hasNext();)
        {
            Integer y = iterator.next();
            if(y.equals(0))
            {
                iterator.remove();
            }
        }
        for(Iterator<Integer> iterator = monthList.iterator();iterator.hasNext();)
        {
            Integer m = iterator.next();
            if(m.equals(0))
            {
                iterator.remove();
            }
        }
        for(Iterator<Integer> iterator = dayList.iterator();iterator.hasNext();)
        {
            Integer d = iterator.next();
            if(d.equals(0))
            {
                iterator.remove();
            }
        }

        // Since each list is no longer than its array, toArray fills the given array and sets the
        // slot just after the last element to null. For 7 pages with 4 texts, slots 0 to 3 are
        // filled, slot 4 becomes null and slots 5 and 6 keep their old values. sTexts is the
        // caller's array, so savedTexts is changed as well.
        sTexts = savedTextList.toArray(sTexts);
        scatteredYears = yearList.toArray(scatteredYears);
        scatteredMonths = monthList.toArray(scatteredMonths);
        scatteredDays = dayList.toArray(scatteredDays);
        sFlags = flagList.toArray(sFlags);

        int[] y = toIntArray(yearList);
        int[] m = toIntArray(monthList);
        int[] d = toIntArray(dayList);
        // Writes compacted page i back to the keys of index i, so the surviving pages move to the
        // front in their original order.
        for(int i = 0;i < yearList.size();i++)
        {
            saveText(sTexts,i);
            saveDate(y[i],m[i],d[i],i);
            saveHogoFlag(sFlags[i],i);
        }
        // Example: 7 pages before, 4 dated pages left, so pageCount becomes 4 and the keys of
        // pages 4, 5 and 6 are removed. rebuildPages later raises the count back to the minimum of
        // 5.
        if(before != yearList.size()){
            pageCount = yearList.size();
            for (int j = pageCount; j < before; j++) {
                // Labels and fields of the freed pages are cleared in the current views before the
                // rebuild replaces them.
                dateLabels[j].setText(null);
                editTexts[j].setText(null);
                prefs.edit().remove("year" + j).commit();
                prefs.edit().remove("month" + j).commit();
                prefs.edit().remove("day" + j).commit();
                prefs.edit().remove("sEdit" + j).commit();
                prefs.edit().remove("hogoFlag" + j).commit();
            }
            // Persists the new count, records the pager position and rebuilds, so the views match
            // the compacted keys.
            setPageCountAndReload(pageCount);
//            ここまでで余ったページの中身を消去

            showToast(6);
        }
        else{
            // Nothing was removed, so only the toast reports the result.
            showToast(5);
        }


    }

    private int[] toIntArray(List<Integer> list)
    {
        // Unboxes the list in order into an array of the same length.
        int[] ret = new int[list.size()];
        for(int i = 0;i < ret.length;i++)
        {
            ret[i] = list.get(i);
        }
        return ret;
    }

    private void setPageCountAndReload(int count){
        // Count and position must be committed before rebuildPages, which reads both back from
        // prefs.
        savePageCount(count);
        currentPage = pager.getCurrentItem();
        saveCurrentPage(currentPage);
        rebuildPages();
    }

    private void saveCurrentPage(int page){
        prefsEditor.putInt("currentPage", page);
        prefsEditor.commit();
    }

    private void savePageCount(int count){
        prefsEditor.putInt("pageCount", count);
        prefsEditor.commit();
    }

    private void loadAdTiming(){
        // Defaults to timing 1, showing the ad after each save.
        adTiming = prefs.getInt("adTiming",1);
    }

    private void showIsNewPageDialog(){
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Lets the user choose whether a save stays on the current page or moves to another page;
        // the choice takes effect on the next savePage.
        View layout = inflater.inflate(R.layout.is_new_page,findViewById(R.id.layout_root));

        dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dialogBuilder.setView(layout);
        dialog = dialogBuilder.create();
        dialog.show();

        Button nowPage = layout.findViewById(R.id.nowPage);
        nowPage.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                pageAfterSave = "nowPage";
                savePageAfterSave(pageAfterSave);
                dialog.cancel();
            }
        });
        Button newPage = layout.findViewById(R.id.newPage);
        newPage.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                pageAfterSave = "newPage";
                savePageAfterSave(pageAfterSave);
                dialog.cancel();
            }
        });
    }

    //ロード系メソッド群
    private void loadPageAfterSave(){
        // Defaults to "nowPage", so a save stays on its page until "newPage" is chosen.
        pageAfterSave = prefs.getString("pageAfterSave", "nowPage");
    }

    // 暗証番号設定ダイアログ
    private void showSetPasswordDialog() {
        // Password dialog for unlock type 1: a non-empty entry stores the password and turns the
        // lock on, while an empty entry clears the password and turns the lock off.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.app_lock_dialog,
                findViewById(R.id.layout_root));

        TextView dialogText = layout.findViewById(R.id.txt1);
        // The body combines the general password message with the message for this unlock type.
        dialogText.setText(getString(R.string.message1)
                + "\n\n" + getString(R.string.passOnlyMessage1));

        final EditText dialogPass = layout.findViewById(R.id.edit1);
        // Same character and 10-character limits as the change-password dialog.
        dialogPass.setFilters(new InputFilter[] {

                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (source.toString().matches("^[0-9a-zA-Z@\\._\\-]+$")) {
                            return source;
                        }
                        else {
                            return "";
                        }
                    }
                },

                new InputFilter.LengthFilter(10),
        });

        //半角英数字と@._-のみ入力可、入力内容は伏せずに表示する
        dialogPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dialogBuilder.setTitle(getString(R.string.settingPassword));
        dialogBuilder.setView(layout);
        dialog = dialogBuilder.create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        Button ok = layout.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The static fields and the opening object are updated together in both branches
                // so they stay consistent.
                if (dialogPass.getText().toString().length() != 0) {
                    opening.setPassword(dialogPass.getText().toString());
                    Opening.savedPassword = dialogPass.getText().toString();
                    Opening.lockEnabled = true;
                    opening.setLock(true);

                    showToast(8);

                    invalidateOptionsMenu();
                } else {
                    opening.setPassword("");
                    Opening.savedPassword = "";
                    Opening.lockEnabled = false;
                    opening.setLock(false);
                    invalidateOptionsMenu();

                    showToast(9);
                }

                dialog.cancel();
            }

        });
        Button cancel = layout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    // 暗証番号設定ダイアログ
    private void showSetPasswordWithAdDialog() {
        // Password dialog used when the unlock type is 2; it differs from showSetPasswordDialog
        // only in the message text, and its OK handler does the same thing.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.app_lock_dialog,
                findViewById(R.id.layout_root));

        TextView dialogText = layout.findViewById(R.id.txt1);
        dialogText.setText(getString(R.string.message1)
                + "\n\n" + getString(R.string.messageWithAd) + getString(R.string.message3));

        final EditText dialogPass = layout.findViewById(R.id.edit1);
        dialogPass.setFilters(new InputFilter[]{

                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (source.toString().matches("^[0-9a-zA-Z@\\._\\-]+$")) {
                            return source;
                        } else {
                            return "";
                        }
                    }
                },

                new InputFilter.LengthFilter(10),
        });

        //半角英数字と@._-のみ入力可、入力内容は伏せずに表示する
        dialogPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dialogBuilder.setTitle(getString(R.string.settingPassword));
        dialogBuilder.setView(layout);
        dialog = dialogBuilder.create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        Button ok = layout.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Non-empty input turns the lock on with that password; empty input turns it off
                // and clears the stored password.
                if (dialogPass.getText().toString().length() != 0) {
                    opening.setPassword(dialogPass.getText().toString());
                    Opening.savedPassword = dialogPass.getText().toString();
                    Opening.lockEnabled = true;
                    opening.setLock(true);

                    showToast(8);

                    invalidateOptionsMenu();
                } else {
                    opening.setPassword("");
                    Opening.savedPassword = "";
                    Opening.lockEnabled = false;
                    opening.setLock(false);
                    invalidateOptionsMenu();
                    showToast(9);
                }

                dialog.cancel();
            }

        });
        Button cancel = layout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    //ロック解除ダイアログ
    private void showUnlockDialog() {
        // Confirms turning the lock off; OK clears both the lock flag and the password, while
        // cancel leaves both unchanged.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.app_lock_dialog,
                findViewById(R.id.layout_root));

        TextView dialogText = layout.findViewById(R.id.txt1);
        dialogText.setText(getString(R.string.messageUnlock));

        EditText dialogPass = layout.findViewById(R.id.edit1);
        dialogPass.setVisibility(View.GONE);

        dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dialogBuilder.setView(layout);
        dialog = dialogBuilder.create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        Button ok = layout.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //ロック解除の動作
                Opening.lockEnabled = false;
                opening.setLock(false);
                Opening.savedPassword = "";
                opening.setPassword("");

                invalidateOptionsMenu();
                showToast(10);
                dialog.cancel();

            }

        });
        Button cancel = layout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Per-page view arrays indexed by page number, reallocated on every rebuildPages; they are
     * static, so they are shared by all instances of the activity.
     */
    static Button[] saveButtons;
    static Button[] removeButtons;

    /**
     * Each label shows the page's erase date as month/day followed by R.string.day, the protected
     * text, or nothing.
     */
    static TextView[] dateLabels;
    static TextView[] pageNumberLabels;                //各ページに付けるNo.を表示させるためのラベル

    static EditText[] editTexts;
    static ScrollView[] scrollViews;
    static View[] dividers;
    /**
     * Text size of the page EditTexts in sp, loaded from "TextSize" with a default of 20.
     */
    static int textSize;
    static LinearLayout[] pageLayouts;                 //各ページのLayout
    static LinearLayout[] headerRows;                   //各ページのボタンが乗った行Layout

    /**
     * The day-count field of the change-days dialog.
     */
    EditText daysEdit;


    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;

    /**
     * Separate from dialogBuilder and dialog, so the remove confirmation does not overwrite the
     * dialog those fields hold.
     */
    AlertDialog.Builder warningBuilder;
    AlertDialog warningDialog;


    int inputDays;
    /**
     * eraseDays is reloaded from prefs by computeEraseDate on every call, so assigning it here has
     * effect only until the next save.
     */
    int eraseDays;
    private void saveEraseDays(int days){
        // Stored under "kieruhi", the key loadEraseDays reads with a default of 3.
        prefsEditor.putInt("kieruhi",days);
        prefsEditor.commit();
    }

    /**
     * In-memory copy of the saved texts; null means the page has no saved text. loadSleepText may
     * overwrite the visible page's entry with unsaved text.
     */
    static String[] savedTexts;             //保存したテキストを格納する配列
    static String[] savedNotes;             //ノート機能のテキストを格納する配列

    /**
     * 1 to 7 select a style and button drawables; loadTheme defaults to 2.
     */
    static int theme;
    /**
     * 1 shows the ad after saving, 2 on remove; loaded from prefs in onCreate.
     */
    int adTiming = 1;
    /**
     * Persists the size, then rebuilds so every EditText is recreated with it.
     */
    public void saveTextSize(int tSize){
        prefsEditor.putInt("TextSize", tSize);
        prefsEditor.commit();

        rebuildPages();
    }

    /**
     * Opened in onCreate; every load and save method depends on it being set there first.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    public void rebuildPages(){             //ページをつくる

        // A stored count of 0 (absent) or anything up to 5 gives 5 pages; larger counts are used
        // as stored, so 8 gives 8.
        int sharedpreferencePageCount = loadPageCount();

        if(sharedpreferencePageCount > 5)
        {
            pageCount = sharedpreferencePageCount;
        }
        else
        {
            pageCount = 5;
        }

        // Must run before the EditTexts are created, since each one takes textSize.
        loadTextSize();     //テキストサイズをPreferenceから読み込む

        //セットしたlayoutから外すオブジェクトの作成
        pageNumberLabels = new TextView[pageCount];           //各ページに付けるラベル（No.を表示している）
        dateLabels = new TextView[pageCount];                 //各ページ毎に消去予定日を表示するラベル
        pageLayouts = new LinearLayout[pageCount];            //各ページ別にLayoutを作りリニアレイアウト直下の子Viewにした
        saveButtons = new Button[pageCount];                        //セーブボタンを配列にした
        dividers = new View[pageCount];                       //ボタンの行とスクロールビューとの境界線
        scrollViews = new ScrollView[pageCount];              //各ページ別にスクロールビューを用意
        editTexts = new EditText[pageCount];

        savedTexts = new String[pageCount];             //保存したテキストを格納する配列         ロード＆セーブ用
        savedNotes = new String[pageCount];             //ノート機能のテキストを格納する配列    ロード＆セーブ用
        headerRows = new LinearLayout[pageCount];                   //各ページのボタンが乗った行Layout
        removeButtons = new Button[pageCount];                      //remove用ボタン
        spacers = new TextView[pageCount];

        pageInfos = new TextView[pageCount];
        savedYears = new int[pageCount];
        savedMonths = new int[pageCount];
        savedDays = new int[pageCount];
        savedFlags = new String[pageCount];

        // setTheme is called before setContentView so the style applies to the fresh layout;
        // setting the content view again also discards the previous pager.
        theme = loadTheme();

        if(theme != 0){
            switch(theme) {
                case 1:
                    setTheme(R.style.Theme1);
                    setContentView(R.layout.activity_main);
                    break;
                case 2:
                    setTheme(R.style.Theme2);
                    setContentView(R.layout.activity_main);
                    break;
                case 3:
                    setTheme(R.style.Theme3);
                    setContentView(R.layout.activity_main);
                    break;
                case 4:
                    setTheme(R.style.Theme4);
                    setContentView(R.layout.activity_main);
                    break;
                case 5:
                    setTheme(R.style.Theme5);
                    setContentView(R.layout.activity_main);
                    break;
                case 6:
                    setTheme(R.style.Theme6);
                    setContentView(R.layout.activity_main);
                    break;
                case 7:
                    setTheme(R.style.Theme7);
                    setContentView(R.layout.activity_main);
                    break;
            }
        }


        //ロケーション作成
        LinearLayout linear = findViewById(R.id.linear);                        //リニアレイアウトを呼び出す

        //表示ページが入ったArrayListの作成
        pageViews = new ArrayList<View>();                //View（pageView）が入るArrayListを作成

        // The color scheme is loaded once here and applied per page by applyPageColors at the end
        // of each iteration.
        loadColorScheme();
        // index is a static field, not a local, and refreshDates uses the same field.
        for(index = 0;index < pageCount;index++) {                   //ページ数の回数書き換える

            pageLayouts[index] = new LinearLayout(this);
            pageLayouts[index].setOrientation(LinearLayout.VERTICAL);
            pageLayouts[index].setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            headerRows[index] = new LinearLayout(this);
            headerRows[index].setOrientation(LinearLayout.HORIZONTAL);

            //各ページのヘッダー行を作成
            pageNumberLabels[index] = new TextView(this);
            pageNumberLabels[index].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            pageNumberLabels[index].setBackgroundColor(Color.LTGRAY);

            saveButtons[index] = new Button(this);                  //セーブボタンを作成
            saveButtons[index].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            saveButtons[index].setText(getString(R.string.save));            //セーブボタンの表示テキストを決める
            // Save buttons get ids 0 to pageCount-1 and remove buttons ids offset by 20; the click
            // listeners use the captured page index, not these ids.
            saveButtons[index].setId(index);                 //セーブボタンの固有idを決める

            //日付と削除ボタンの間を空けるスペーサー
            spacers[index] = new TextView(this);
            // Zero size with weight 1 makes the spacer take all leftover width, which pushes the
            // remove button to the right edge of the row.
            LinearLayout.LayoutParams sparam = new LinearLayout.LayoutParams(0, 0);
            sparam.weight = 1;

            removeButtons[index] = new Button(this);
            removeButtons[index].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            removeButtons[index].setText(getString(R.string.remove));
            removeButtons[index].setId(index + 20);

            // Themes 1, 5 and 6 use white button text and the others black, matching each button
            // drawable.
            switch (theme) {
                case 1:
                    saveButtons[index].setBackgroundResource(R.drawable.btn_customize1);
                    saveButtons[index].setTextColor(Color.WHITE);

                    removeButtons[index].setBackgroundResource(R.drawable.btn_customize1);
                    removeButtons[index].setTextColor(Color.WHITE);

                    break;

                case 2:
                    saveButtons[index].setBackgroundResource(R.drawable.btn_customize2);
                    saveButtons[index].setTextColor(Color.BLACK);

                    removeButtons[index].setBackgroundResource(R.drawable.btn_customize2);
                    removeButtons[index].setTextColor(Color.BLACK);

                    break;

                case 3:
                    saveButtons[index].setBackgroundResource(R.drawable.btn_customize3);
                    saveButtons[index].setTextColor(Color.BLACK);

                    removeButtons[index].setBackgroundResource(R.drawable.btn_customize3);
                    removeButtons[index].setTextColor(Color.BLACK);

                    break;

                case 4:
                    saveButtons[index].setBackgroundResource(R.drawable.btn_customize4);
                    saveButtons[index].setTextColor(Color.BLACK);

                    removeButtons[index].setBackgroundResource(R.drawable.btn_customize4);
                    removeButtons[index].setTextColor(Color.BLACK);

                    break;

                case 5:
                    saveButtons[index].setBackgroundResource(R.drawable.btn_customize5);
                    saveButtons[index].setTextColor(Color.WHITE);

                    removeButtons[index].setBackgroundResource(R.drawable.btn_customize5);
                    removeButtons[index].setTextColor(Color.WHITE);
                    break;

                case 6:
                    saveButtons[index].setBackgroundResource(R.drawable.btn_customize6);
                    saveButtons[index].setTextColor(Color.WHITE);

                    removeButtons[index].setBackgroundResource(R.drawable.btn_customize6);
                    removeButtons[index].setTextColor(Color.WHITE);

                    break;

                case 7:
                    saveButtons[index].setBackgroundResource(R.drawable.btn_customize7);
                    saveButtons[index].setTextColor(Color.BLACK);

                    removeButtons[index].setBackgroundResource(R.drawable.btn_customize7);
                    removeButtons[index].setTextColor(Color.BLACK);

                    break;
            }



            dateLabels[index] = new TextView(this);
            dateLabels[index].setTextSize(20);
            // Long-pressing a date label opens the context menu built in onCreateContextMenu,
            // which sets the page flag.
            registerForContextMenu(dateLabels[index]);

            dividers[index] = new View(this);
            dividers[index].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,5));
            if(theme != 0) {
                switch (theme) {
                    case 1:
                        dividers[index].setBackgroundColor(Color.GRAY);
                        break;
                    case 2:
                        dividers[index].setBackgroundColor(Color.YELLOW);
                        break;
                    case 3:
                        dividers[index].setBackgroundColor(Color.MAGENTA);
                        break;
                    case 4:
                        dividers[index].setBackgroundColor(Color.BLUE);
                        break;
                    case 5:
                        dividers[index].setBackgroundColor(Color.BLUE);
                        break;
                    case 6:
                        dividers[index].setBackgroundColor(Color.BLACK);
                        break;
                    case 7:
                        dividers[index].setBackgroundColor(Color.WHITE);
                        break;
                }
            }

            scrollViews[index] = new ScrollView(this);
            editTexts[index] = new EditText(this);
            editTexts[index].setHintTextColor(Color.GRAY);
            editTexts[index].setHint(R.string.editHint);
            editTexts[index].requestFocus();
            editTexts[index].setTextSize(textSize);
            // The activity itself watches text changes, which drives the "*" marker on the save
            // button.
            editTexts[index].addTextChangedListener(this);
            editTexts[index].setGravity(Gravity.NO_GRAVITY);

            //各Viewを組み立てる
            pageLayouts[index].addView(headerRows[index]);
            headerRows[index].addView(pageNumberLabels[index]);
            headerRows[index].addView(saveButtons[index]);
            headerRows[index].addView(dateLabels[index]);

            headerRows[index].addView(spacers[index], sparam);

            headerRows[index].addView(removeButtons[index]);

            pageLayouts[index].addView(dividers[index]);
            pageLayouts[index].addView(scrollViews[index]);
            scrollViews[index].addView(editTexts[index]);


            // After addView the label holds default LinearLayout params, so the cast works. mLay
            // and dLay are the same object, so setMargins overrides the left margin, and that one
            // params object is then shared by the label and both buttons, giving all three 10 px
            // margins.
            ViewGroup.MarginLayoutParams mLay = (ViewGroup.MarginLayoutParams)dateLabels[index].getLayoutParams();
            mLay.leftMargin = 10;
            ViewGroup.MarginLayoutParams dLay = (ViewGroup.MarginLayoutParams)dateLabels[index].getLayoutParams();
            dLay.setMargins(10, 10, 10, 10);

            dateLabels[index].setLayoutParams(mLay);
            saveButtons[index].setLayoutParams(dLay);
            removeButtons[index].setLayoutParams(dLay);


//          ページ（pageLayout）をArrayListに追加
            pageViews.add(pageLayouts[index]);
            // Must come after all views of the page exist, because it colors the header row, page,
            // label and EditText at this index.
            applyPageColors(index);

        }
        // A new adapter and pager are created on every rebuild and added to the freshly set
        // layout.
        PageAdapter myPagerAdapter = new PageAdapter(pageViews);
        pager = new ViewPager(this);
        pager.setAdapter(myPagerAdapter);

        linear.addView(pager);

        //各ページにNo.を付与する
        for(int i = 0;i < pageCount;i++)                        //ページ数の回数だけループ
        {
            // Labels read "1:" to "N:", one more than the zero-based index.
            pageNumberLabels[i].setText((i + 1) + ":");    //各ページのラベルNo.を表示する（i+1している理由は0から始まっているため）
        }

        loadDates();

        for(int i = 0;i < pageCount;i++) {
            // Year 0 means no date; otherwise a label reads, for example, 4/15 followed by
            // R.string.day for month 4, day 15.
            if(savedYears[i] != 0){
                dateLabels[i].setText(savedMonths[i] + "/" + savedDays[i] + getString(R.string.day));
            }
            else {
                dateLabels[i].setText(null);
            }
        }

        loadTexts();

        for(int i = 0;i < pageCount;i++) {                   //editTextsに値を格納する
            if(savedTexts[i] != null)
            {
                // setText triggers the TextWatcher; moving the selection puts the cursor after the
                // last character.
                editTexts[i].setText(savedTexts[i]);
                editTexts[i].setSelection(savedTexts[i].length());
            }
            else
            {
                editTexts[i].setText(null);
            }

        }


        for(index = 0;index < pageCount;index++){                     //ページ数の回数だけループ
            // A final copy is needed because the listeners run later, when the static index has
            // already moved on to pageCount.
            final int pageIndex = index;
            saveButtons[index].setOnClickListener(new View.OnClickListener()        //セーブボタンがクリックされたときの操作を指定
            {
                @Override
                public void onClick(View v)        //v:クリックされたビュー自身が格納される
                {
                    savePage(pageIndex);
                }
                //↑ボタンがクリックされた時の動作を記述するためのメソッド
            });

            removeButtons[index].setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    showRemoveConfirm(pageIndex);
                }
            });
        }

        // Runs last so that protected labels and cleared expired pages override the dates just
        // written.
        refreshDates();

        loadCurrentPage();
        // Callers store the wanted position with saveCurrentPage before rebuilding, so the new
        // pager reopens on that page.
        pager.setCurrentItem(currentPage);
    }

    private ViewPager pager;
    static List<View> pageViews;

    private InputMethodManager inputMethodManager;

    static TextView[] spacers;

    /**
     * Shared loop counter of rebuildPages and refreshDates.
     */
    static int index;
    static TextView[] pageInfos;


    /**
     * Today's date, set by refreshDates before it compares erase dates.
     */
    int todayYear;
    int todayMonth;
    int todayDay;

    int[] savedYears;
    int[] savedMonths;
    int[] savedDays;
    /**
     * Holds year, month and day as returned by computeEraseDate.
     */
    int[] tmpDate = new int[3];

    static String[] savedFlags;

    /**
     * Working lists used only by sortPages to filter and compact the page data.
     */
    List<String> savedTextList;
    List<Integer> yearList;
    List<Integer> monthList;
    List<Integer> dayList;
    List<String> flagList;

    public int loadPageCount() {
        // Defaults to 0, which rebuildPages raises to the minimum of 5 pages.
        return prefs.getInt("pageCount", 0);
    }

    public int loadTheme() {
        // Defaults to theme 2; the static field is updated as well as returned.
        theme = prefs.getInt("Theme", 2);
        return theme;
    }

    public void loadSleepText(){
        // Replaces the visible page's entry with the text kept at pause or stop, or null when none
        // is stored; onResume calls this after loadTexts so the unsaved text wins.
        savedTexts[currentPage] = prefs.getString("sleepSEdit",null);
    }

    public void loadTextSize(){
        // Defaults to 20, the value the reset button in the text-size dialog also restores.
        textSize = prefs.getInt("TextSize", 20);
    }

    private void saveTheme(int theme){
        // Persists the theme and rebuilds, since setTheme only affects views created afterwards.
        prefsEditor.putInt("Theme", theme);
        prefsEditor.commit();

        rebuildPages();
    }

    /**
     * At least 5 after each rebuild; addPage and a "newPage" save can raise it by one.
     */
    static int pageCount;  //ページを組み立てるときに何ページ表示するかを決めるために使う変数

    public int[] computeEraseDate(){
        // Calendar.add rolls over month and year ends; for example, day 30 of a 31-day month plus
        // 3 days gives day 2 of the next month.
        Calendar today = Calendar.getInstance();
        int[] res = new int[3];
        loadEraseDays();
        today.add(Calendar.DAY_OF_MONTH, eraseDays);                 //表示しているカレンダーを指定された日時進める
        res[0] = today.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to store months as 1 to 12.
        res[1] = today.get(Calendar.MONTH) + 1;
        res[2] = today.get(Calendar.DATE);

        return res;
    }

    public void refreshDates(){
        // Compares each page's erase date with today and wipes pages that are due, unless they are
        // protected.
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DATE);

        loadFlags();

        //ページの組み直しでindexが進むと、このループも終わる
        for(index = 0;index < pageCount;index++) {
            // Protected pages show the protected text whether or not a date is stored.
            if (savedFlags[index].equals("true")) {
                dateLabels[index].setText(getString(R.string.hogotyuu));

            }

            if (savedYears[index] != 0) {
                // Dates are packed as year*10000 + month*100 + day so one integer comparison
                // orders them; in the same year, month 4 day 30 packs to ...0430, below month 5
                // day 1 at ...0501.
                int today = todayYear * 10000 + todayMonth * 100 + todayDay;

                int saved = savedYears[index] * 10000 + savedMonths[index] * 100 + savedDays[index];

                // Only pages flagged "false" expire, and they do so on the erase date itself,
                // since the test is <=. The nested rebuildPages runs refreshDates again over all
                // pages, which handles any further page that is due.
                if (savedFlags[index].equals("false") && saved <= today) {
                    editTexts[index].setText(null);
                    dateLabels[index].setText(null);
                    savedFlags[index] = "non";

                    prefs.edit().remove("year" + index).commit();
                    prefs.edit().remove("month" + index).commit();
                    prefs.edit().remove("day" + index).commit();
                    prefs.edit().remove("sEdit" + index).commit();
                    prefs.edit().remove("hogoFlag" + index).commit();
                    prefs.edit().remove("sleepSEdit").commit();

                    rebuildPages();

                } else if (savedFlags[index].equals("non")) {
                    dateLabels[index].setText(null);

                }
            }
        }
    }

    /**
     * 1 to 6 pick the page colors in applyPageColors; loaded from "naka_color".
     */
    static int colorScheme;

    public void loadColorScheme(){
        // Defaults to scheme 1, white pages with black text.
        colorScheme = prefs.getInt("naka_color",1);
    }


    private void applyPageColors(int index){
        // Values outside 1 to 6 leave the views with their default colors.
        switch(colorScheme){
        case 1:     //白
            headerRows[index].setBackgroundColor(Color.WHITE);
            pageLayouts[index].setBackgroundColor(Color.WHITE);

            dateLabels[index].setTextColor(Color.BLACK);
            dateLabels[index].setBackgroundColor(Color.WHITE);

            editTexts[index].setBackgroundColor(Color.WHITE);
            editTexts[index].setTextColor(Color.BLACK);

            break;

        case 2:     //黒
            headerRows[index].setBackgroundColor(Color.BLACK);
            pageLayouts[index].setBackgroundColor(Color.BLACK);

            dateLabels[index].setTextColor(Color.WHITE);
            dateLabels[index].setBackgroundColor(Color.BLACK);

            editTexts[index].setTextColor(Color.WHITE);
            editTexts[index].setBackgroundColor(Color.BLACK);

            break;

        case 3:     //小麦
            headerRows[index].setBackgroundColor(Color.rgb(0xFF, 0xFA, 0xE1));
            pageLayouts[index].setBackgroundColor(Color.rgb(0xFF, 0xFA, 0xE1));

            dateLabels[index].setTextColor(Color.BLACK);
            dateLabels[index].setBackgroundColor(Color.rgb(0xFF, 0xFA, 0xE1));

            editTexts[index].setTextColor(Color.BLACK);
            editTexts[index].setBackgroundColor(Color.rgb(0xFF, 0xFA, 0xE1));

            break;

        case 4:     //くすみピンク
            headerRows[index].setBackgroundColor(Color.rgb(0xFB, 0xD1, 0xDD));
            pageLayouts[index].setBackgroundColor(Color.rgb(0xFB, 0xD1, 0xDD));

            dateLabels[index].setTextColor(Color.BLACK);
            dateLabels[index].setBackgroundColor(Color.rgb(0xFB, 0xD1, 0xDD));

            editTexts[index].setTextColor(Color.BLACK);
            editTexts[index].setBackgroundColor(Color.rgb(0xFB, 0xD1, 0xDD));

            break;

        case 5:     //優しい青
            headerRows[index].setBackgroundColor(Color.rgb(0xA0, 0xE3, 0xFA));
            pageLayouts[index].setBackgroundColor(Color.rgb(0xA0, 0xE3, 0xFA));

            dateLabels[index].setTextColor(Color.BLACK);
            dateLabels[index].setBackgroundColor(Color.rgb(0xA0, 0xE3, 0xFA));

            editTexts[index].setTextColor(Color.BLACK);
            editTexts[index].setBackgroundColor(Color.rgb(0xA0, 0xE3, 0xFA));

            break;

        case 6:     //濁るやつ
            headerRows[index].setBackgroundColor(Color.BLACK);
            pageLayouts[index].setBackgroundColor(Color.BLACK);

            dateLabels[index].setTextColor(Color.WHITE);
            dateLabels[index].setBackgroundColor(Color.BLACK);

            editTexts[index].setTextColor(Color.WHITE);
            // Scheme 6 uses a drawable behind the EditText instead of a flat color.
            editTexts[index].setBackgroundResource(R.drawable.haikei_okoru);

            break;
        }
    }

    private void showRemoveConfirm(final int index){
        // Protected pages get no confirmation and are never removed here.
        if(!savedFlags[index].equals("true")){
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);

            View layOut = inflater.inflate(R.layout.shoukyo_button,
                    findViewById(R.id.shoukyo_kakunin));

            warningBuilder = new AlertDialog.Builder(MainActivity.this);
            warningBuilder.setView(layOut);
            warningDialog = warningBuilder.create();
            warningDialog.show();

            Button removeOk = layOut.findViewById(R.id.ok);
            removeOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateLabels[index].setText(null);
                    editTexts[index].setText(null);

                    // Date and text keys are removed, while the flag is written as "non", the same
                    // value loadFlags returns for a missing key.
                    prefs.edit().remove("year" + index).commit();
                    prefs.edit().remove("month" + index).commit();
                    prefs.edit().remove("day" + index).commit();
                    prefs.edit().remove("sEdit" + index).commit();

                    savedFlags[index] = "non";
                    saveHogoFlag(savedFlags[index], index);

                    // The pager position is saved so the rebuild below reopens the same page.
                    currentPage = pager.getCurrentItem();
                    saveCurrentPage(currentPage);

                    rebuildPages();
                    // After the rebuild this refers to the new label, which already shows the same
                    // number.
                    pageNumberLabels[index].setText((index + 1) + ":");

                    warningDialog.cancel();                 //確認ダイアログを閉じる
                }
            });

            Button removeCancel = layOut.findViewById(R.id.cancel);          //キャンセルボタンのidを取得
            removeCancel.setOnClickListener(new View.OnClickListener() {                       //idから作ったボタンに対して指定された操作を適用する
                @Override
                public void onClick(View v) {                                        //クリックされたときの動作
                    warningDialog.cancel();                 //確認ダイアログを閉じる
                }
            });
        }
        // These run whether or not the dialog was shown or later cancelled, so the stored unsaved
        // text is dropped and, with timing 2, the ad appears on every remove tap.
        prefs.edit().remove("sleepSEdit").commit();
        if(adTiming == 2){
            NendAdInterstitial.showAd(this);
        }
    }

    private void savePage(int index){
        // Clears the "*" marker that afterTextChanged adds for unsaved edits.
        saveButtons[index].setText(getString(R.string.save));
        // Protected pages keep their existing date; any other page gets a fresh erase date counted
        // from today and flag "false", so saving again pushes the date forward.
        if(savedFlags[index].equals("true")){
            dateLabels[index].setText(getString(R.string.hogotyuu));
        }
        else {
            tmpDate = computeEraseDate();
            dateLabels[index].setText(tmpDate[1] + "/" + tmpDate[2] + getString(R.string.day));
            savedYears[index] = tmpDate[0];
            savedMonths[index] = tmpDate[1];
            savedDays[index] = tmpDate[2];
            savedFlags[index] = "false";
            saveDate(savedYears[index], savedMonths[index], savedDays[index], index);
            saveHogoFlag(savedFlags[index], index);
        }

        // Read from the EditText, so an empty page is saved as "" rather than null.
        savedTexts[index] = editTexts[index].getText().toString();
        inputMethodManager = (InputMethodManager)this.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editTexts[index].
                getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        showToast(1);
        saveText(savedTexts, index);
        currentPage = pager.getCurrentItem();
        saveCurrentPage(currentPage);

        // The text is now saved, so the copy kept for onResume is no longer needed.
        prefs.edit().remove("sleepSEdit").commit();

        //セーブが押されたときに広告を表示

        if(adTiming == 1){
            NendAdInterstitial.showAd(this);
        }
        loadPageAfterSave();
        // Looks for the first page after the current one whose savedTexts entry is null and makes
        // it current; if none exists, a page is appended. For example, saving the last of 5 pages
        // gives pageCount 6 and current page 5.
        if (pageAfterSave.equals("newPage")) {
            boolean appendPage = true;
            for(int q = currentPage + 1;q < pageCount;q++){
                if(savedTexts[q] == null){
                    appendPage = false;
                    saveCurrentPage(q);
                    break;
                }
            }
            if(appendPage){
                pageCount++;
                savePageCount(pageCount);
                saveCurrentPage(pageCount - 1);
            }
            rebuildPages();
        }
    }

    private void showToast(int num){
        // Maps a message number to its text and duration; 2, 3 and 7 stay long, the other numbers
        // 1 to 10 short, and any other number shows the layout without setting its text.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, null);
        TextView tv;

        switch(num) {

            case 1:
                tv = layout.findViewById(R.id.toastText);
                tv.setText(R.string.saved);
                break;

            case 2:
                tv = layout.findViewById(R.id.toastText);
                tv.setText(R.string.fivepage);
                break;

            case 3:
                tv = layout.findViewById(R.id.toastText);
                tv.setText(R.string.setumei);
                break;

            case 4:
                tv = layout.findViewById(R.id.toastText);
                tv.setText(R.string.rendamukou);
                break;

            case 5:
                tv = layout.findViewById(R.id.toastText);
                tv.setText(R.string.noRemovePage);
                break;

            case 6:
                tv = layout.findViewById(R.id.toastText);                    //何枚か削除される時に変わる
                tv.setText("消去しました。");
                break;

            case 7:
                tv = layout.findViewById(R.id.toastText);
                tv.setText(R.string.hosiNaiyou);
                break;

            case 8:
                tv = layout.findViewById(R.id.toastText);
                tv.setText(R.string.set);
                break;

            case 9:
                tv = layout.findViewById(R.id.toastText);
                tv.setText(R.string.reset);
                break;

            case 10:
                tv = layout.findViewById(R.id.toastText);
                tv.setText(R.string.unlocked);
                break;

        }

        Toast s = new Toast(getBaseContext());
        s.setView(layout);

        switch(num){

            case 1:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:

                s.setDuration(Toast.LENGTH_SHORT);
                break;
            case 2:
            case 3:
            case 7:
                s.setDuration(Toast.LENGTH_LONG);
                break;
        }

        s.show();
    }

    private void updatePage(int index){
        // Only a page with no flag gets a new date; a page that is already dated or protected
        // keeps its date, unlike in savePage.
        if(savedFlags[index].equals("non")){
            tmpDate = computeEraseDate();
            dateLabels[index].setText(tmpDate[1] + "/" + tmpDate[2] + getString(R.string.day));
            savedYears[index] = tmpDate[0];
            savedMonths[index] = tmpDate[1];
            savedDays[index] = tmpDate[2];
            savedFlags[index] = "false";
            saveDate(savedYears[index], savedMonths[index], savedDays[index], index);
            saveHogoFlag(savedFlags[index], index);
        }
        // rebuildPages reloads every EditText from prefs, so this save is what carries the typed
        // text through the rebuilds in the text-size dialog.
        savedTexts[index] = editTexts[index].getText().toString();

        saveCurrentPage(currentPage);
        saveText(savedTexts, index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before rebuildPages, which looks up R.id.linear in it.
        setContentView(R.layout.activity_main);

        Log.d("TEST", "onCreateです！！");
        // Must be opened before loadAdTiming and rebuildPages, which both read it.
        prefs = getSharedPreferences("Diary", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();             //prefsをエディタモードにする
        // Loads the interstitial ad before any showAd call in savePage or showRemoveConfirm.
        NendAdInterstitial.loadAd(getApplicationContext(),"YOUR_NEND_API_KEY",0);
        // Each launch resets the ad flag to false and passes that value to the opening object.
        Opening.adClosed = false;
        opening.setAdClick(Opening.adClosed);

        loadAdTiming();

        rebuildPages();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // Item ids 0, 1 and 2 are the values onContextItemSelected switches on.
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(getString(R.string.hogosettei)); // top label

        // groupId = 0
        menu.add(0, 0, 0, getString(R.string.hogosuru)); // item1
        menu.add(0, 1, 0, getString(R.string.hogokaijo)); // item2
        menu.add(0, 2, 0, getString(R.string.cancel)); // item3
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The lock icon is visible only while Opening.lockEnabled is true; the dialogs call
        // invalidateOptionsMenu to refresh it.
        MenuItem lockItem = menu.findItem(R.id.isLock);
        //ロック中のみ鍵アイコンを表示する
        if (Opening.lockEnabled) {
            lockItem.setIcon(R.drawable.ic_lock_outline_wht_24dp);
        } else {
            lockItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case falls through to the superclass call at the end, so the method returns its
        // result even for handled items.
        int id = item.getItemId();

        switch (id) {
            case R.id.addPage:
                // A tap within one second of the last accepted one adds no page; toast 4 is then
                // shown at most once every three seconds.
                if(isOneSecondPassed()){
                    // The new page is appended at the end and stored as the current page, so the
                    // rebuild opens on it.
                    pageCount++;

                    savePageCount(pageCount);
                    saveCurrentPage(pageCount - 1);
                    //ページを組み立てるメソッド
                    rebuildPages();
                }
                else if(!isOneSecondPassed() && isThreeSecondsPassed()){
                    showToast(4);
                }
                break;

            case R.id.changeDays:
                showChangeDaysDialog();
                break;

            case R.id.changePass:
                showChangePasswordDialog();
                break;

            case R.id.hogoSetumei:
                showToast(3);
                break;

            case R.id.hosiSetumei:
                showToast(7);
                break;

            case R.id.hozongo:
                adTiming = 1;
                saveAdTiming(adTiming);
                showToast(8);
                break;

            case R.id.isNewPage:
                showIsNewPageDialog();
                break;

            case R.id.lock:
                // The dialog depends on the unlock type set by the passAndAd (2) and passOnly (1)
                // items; any other type does nothing.
                if(opening.getUnlockType() == 2) {
                    showSetPasswordWithAdDialog();
                }else if(opening.getUnlockType() == 1){
                    showSetPasswordDialog();
                }
                break;

            case R.id.sort:
                // Reloads from prefs so sorting works on the stored data rather than the in-memory
                // arrays.
                loadTexts();
                loadDates();
                loadFlags();

                // The array length equals pageCount, so this toast appears when only the minimum
                // five pages exist.
                if(savedTexts.length == 5){
                    showToast(2);
                }

                sortPages(savedTexts,savedYears,savedMonths,savedDays,savedFlags);
                break;

            case R.id.unlock:
                showUnlockDialog();
                break;

            case R.id.passOnly:
                showPassOnlyDialog();

                break;

            case R.id.shoukyogo:
                adTiming = 2;
                saveAdTiming(adTiming);
                showToast(8);
                break;

            case R.id.changeTextSize:

                // The position is saved and read back before updatePage, which saves the current
                // page index and text.
                currentPage = pager.getCurrentItem();
                saveCurrentPage(currentPage);

                loadCurrentPage();
                pager.setCurrentItem(currentPage);

                if (editTexts[currentPage].getText().length() != 0) {
                    updatePage(currentPage);
                }

                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View layout = layoutInflater.inflate(R.layout.seekdialog,
                        findViewById(R.id.dialog_root));

                SeekBar seekBar = layout.findViewById(R.id.seekbar);
                seekBar.setMax(100);
                // The listener is attached after setProgress, so the starting value does not
                // trigger a save; the range is 0 to 100.
                seekBar.setProgress(textSize);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Each move saves the size, which already rebuilds, then rebuilds once
                        // more; progress 0 gives text size 0.
                        saveTextSize(progress);
                        rebuildPages();

                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout)
                        .setPositiveButton(getString(R.string.shokitinimodosu),
                                new DialogInterface.OnClickListener() {
                                    @Override

                                    public void onClick(DialogInterface dialog, int arg1) {
                                        // Resets the text size to the default of 20.
                                        saveTextSize(20);
                                    }
                                });
                builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                    }
                });
                AlertDialog alertDlg = builder.create(); // 作成
                WindowManager.LayoutParams lp = alertDlg.getWindow().getAttributes();
                // The dialog sits at the bottom and is partly transparent, so the pages above stay
                // visible while the size changes.
                lp.gravity = Gravity.BOTTOM;// 表示位置を下に
                lp.alpha = 0.8f;        // 透明度を設定
                alertDlg.getWindow().setAttributes(lp);
                alertDlg.show();
                rebuildPages();
                break;

            case R.id.theme1:
                // Each theme item stores its number and rebuilds the pages through saveTheme.
                theme = 1;
                saveTheme(theme);
                break;

            case R.id.theme2:
                theme = 2;
                saveTheme(theme);
                break;

            case R.id.theme3:
                theme = 3;
                saveTheme(theme);
                break;

            case R.id.theme4:
                theme = 4;
                saveTheme(theme);
                break;

            case R.id.theme5:
                theme = 5;
                saveTheme(theme);
                break;

            case R.id.theme6:
                theme = 6;
                saveTheme(theme);
                break;

            case R.id.theme7:
                theme = 7;
                saveTheme(theme);
                break;

            case R.id.naka_white:
                // Each color item stores its scheme number and rebuilds the pages through
                // saveNakaColor.
                colorScheme = 1;
                saveNakaColor(colorScheme);
                break;

            case R.id.naka_black:
                colorScheme = 2;
                saveNakaColor(colorScheme);
                break;

            case R.id.naka_yellow:
                colorScheme = 3;
                saveNakaColor(colorScheme);
                break;

            case R.id.naka_pink:
                colorScheme = 4;
                saveNakaColor(colorScheme);
                break;

            case R.id.naka_blue:
                colorScheme = 5;
                saveNakaColor(colorScheme);
                break;

            case R.id.naka_okoru:
                colorScheme = 6;
                saveNakaColor(colorScheme);
                break;

            case R.id.passAndAd:
                showAdPasswordDialog();

                break;

            case R.id.passKakunin:
                showPasswordConfirm();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    //中の色を保存する
    private void saveNakaColor(int colorScheme){
        // Stored under "naka_color", the key loadColorScheme reads, then the pages are rebuilt to
        // repaint them.
        prefsEditor.putInt("naka_color", colorScheme);
        prefsEditor.commit();

        rebuildPages();
    }

    /**
     * Length of the visible page's stored text, or 0 when none, set by afterTextChanged.
     */
    static int savedLength;
    /**
     * Kept in step with the pager by beforeTextChanged, the lifecycle callbacks and the menu
     * handlers.
     */
    static int currentPage;                            //表示しているページ


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Acts on the page the pager shows, which is the page whose date label was long-pressed.
        String flag = null;
        switch (item.getItemId()) {
            case 0:                                                     //保護するを選んだとき
                currentPage = pager.getCurrentItem();
                savedFlags[currentPage] = "true";
                dateLabels[currentPage].setText(getString(R.string.hogotyuu));

                flag = "true";
                break;

            case 1:                                                     //保護を解除するを選んだとき
                currentPage = pager.getCurrentItem();

                // Unprotecting sets "false", so the page becomes due again at its stored date; for
                // a page never saved, loadDates yields 0 and the label reads 0/0 followed by the
                // day string.
                savedFlags[currentPage] = "false";
                flag = "false";

                loadDates();
                dateLabels[currentPage].setText(savedMonths[currentPage] + "/" + savedDays[currentPage] + getString(R.string.day));
                break;

            case 2:
                // The cancel item returns before the flag write below, so nothing is stored.
                return true;

            default:
                return super.onContextItemSelected(item);

        }

        // Both protect and unprotect persist the flag under "hogoFlag" plus the page index.
        prefsEditor.putString("hogoFlag" + currentPage, flag);
        prefsEditor.commit();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d("TEST","onDestroyです!!");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records the visible page before each edit, so afterTextChanged compares the right page.
        currentPage = pager.getCurrentItem();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //保存済みのテキストと比べて、未保存ならボタンに*を付ける
    @Override
    public void afterTextChanged(Editable s) {
        // Reloads every stored text on each change, so the comparison is against prefs and not
        // against the in-memory copy that onResume may have replaced with unsaved text.
        loadTexts();
        // A page with no stored text throws on length(), which is caught and counted as 0.
        try {
            savedLength = savedTexts[currentPage].length();
        }
        catch (Exception e){
            savedLength = 0;
        }

        String currentText = editTexts[currentPage].getText().toString();

        // For stored "abc", typing "abcd" adds "*" and deleting back to "abc" removes it; clearing
        // the page leaves the button as it was.
        if (!currentText.equals(savedTexts[currentPage]) && currentText.length() != 0 ){
            saveButtons[currentPage].setText("*" +getString(R.string.save));
            //*をボタンの表示テキストに追加する

        }
        else if(currentText.equals(savedTexts[currentPage]))
        {
            saveButtons[currentPage].setText(getString(R.string.save));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //アプリの状態保存
        currentPage = pager.getCurrentItem();
        saveCurrentPage(currentPage);
        outState.putInt("currentPage", currentPage);

        savedTexts[currentPage] = editTexts[currentPage].getText().toString();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //アプリの状態復元

        currentPage = savedInstanceState.getInt("currentPage");
        // The pager already exists here, since onCreate builds it before state is restored.
        pager.setCurrentItem(currentPage);

    }

    @Override
    protected void onStop() {
        super.onStop();

        currentPage = pager.getCurrentItem();

        saveCurrentPage(currentPage);

        // The visible page's text goes to "sleepSEdit" so onResume can put it back.
        savedTexts[currentPage] = editTexts[currentPage].getText().toString();
        saveSleepText(savedTexts[currentPage]);

        //ロック中ならプロセスごと終了する
        Opening.lockEnabled = opening.getLock();
        if(Opening.lockEnabled){
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onUserLeaveHint() {
        // The activity is finished when the user leaves it, for example by pressing Home, so it is
        // not left in the background.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity; onPause and onStop still save the text on the way out.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Same saving as onStop, without the lock check, so the text is kept even when the
        // activity only pauses.
        currentPage = pager.getCurrentItem();

        saveCurrentPage(currentPage);

        savedTexts[currentPage] = editTexts[currentPage].getText().toString();

        saveSleepText(savedTexts[currentPage]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TEST","onResumeです");

        // Restores the stored position before reading that page's text.
        loadCurrentPage();
        pager.setCurrentItem(currentPage);

        loadTexts();
        String currentText = "";

        try {
            // The saved text is taken before loadSleepText overwrites the array entry; if the
            // lookup throws, currentText stays "".
            currentText = savedTexts[currentPage];
        }
        catch (Exception e){

        }

        loadSleepText();

        // When unsaved text exists it is put back into the field; the button gets "*" if it
        // differs from the saved text. For saved "abc" and unsaved "abcd", "abcd" appears with
        // "*".
        if(savedTexts[currentPage] != null) {
            editTexts[currentPage].setText(savedTexts[currentPage]);   //テキストが入っている（復旧したテキスト）
            String editText = editTexts[currentPage].getText().toString();
            editTexts[currentPage].setSelection(editText.length());
            if(editText.equals("")) {
                saveButtons[currentPage].setText(getString(R.string.save));
                return;
            }
            else if(!editText.equals(currentText)) {
                saveButtons[currentPage].setText("*" + getString(R.string.save));
            }
            else if(editText.equals(currentText))
            {
                saveButtons[currentPage].setText(getString(R.string.save));
            }
        }
        else{
            // With no unsaved text stored, the field keeps the text rebuildPages loaded and the
            // button shows no marker.
            saveButtons[currentPage].setText(getString(R.string.save));
        }
    }

}
