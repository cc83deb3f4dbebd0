/*
 * Builds and shows the floating action popup for the current text selection in the reader, and
 * handles the taps on it. run() scans the selected element areas for the highlight (line)
 * bookmarks and note bookmarks they carry. From that, and from whether a user is logged in, it
 * chooses the buttons and a preselected highlight color, then registers this object as the popup's
 * listener. The button ids assigned in run() are the keys onButtonClick switches on, so the two
 * must change together. The color, delete and note-list handlers re-read the live selection from
 * the text view and use nothing stored by run().
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;
import android.view.View;

import androidx.collection.ArraySet;

import com.obvetro.client.R;
import com.obvetro.client.controller.EBookAnnotationController;
import com.obvetro.client.model.SelectionPopupWindowModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.SyncAnnotationUtil;
import com.obvetro.client.widget.BookPopupWindow;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextElementArea;
import org.geometerplus.zlibrary.text.view.ZLTextView;

/**
 * Serves as both the reader action and the popup's click listener; it has no fields, so each
 * callback works from the view's current selection.
 */
class BookSelectAction extends FBAndroidAction implements BookPopupWindow.OnPopupClickListener {
    BookSelectAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void run(Object... params) {
        final ZLTextView view = Reader.getTextView();
        // A TreeSet keeps the areas sorted, so first() and last() below are the lowest and highest
        // areas of the selection.
        final TreeSet<ZLTextElementArea> treeSet = view.getSelection().getAreas();

        // lineSet gathers the distinct highlight bookmarks and markSet the note bookmarks of all
        // selected areas; later code uses only their emptiness and markSet's size.
        TreeSet<Bookmark> lineSet = new TreeSet<Bookmark>();
        Set<Bookmark> markSet = new ArraySet<>();

        if (treeSet.size() > 0) {
            for (ZLTextElementArea element : treeSet) {
                if (element.getLineBookmark() != null) {
                    lineSet.add(element.getLineBookmark());
                }
                markSet.addAll(element.getBookmarks());
            }
        }

        SelectionPopupWindowModel model = new SelectionPopupWindowModel();
        // Popup placement uses the selection's bounding values: with startY 300 and endY 420 the
        // height is 120.
        model.left = view.getSelectionStartX();
        model.right = view.getSelectionEndX();
        model.top = view.getSelectionStartY();
        model.height = view.getSelectionEndY() - view.getSelectionStartY();

        // Buttons are appended in display order, and the copy button (id -1) is always first, for
        // guests too.
        List<SelectionPopupWindowModel.SelectionPopupWindowButtonModel> buttonsList = new ArrayList<>();

        SelectionPopupWindowModel.SelectionPopupWindowButtonModel button1 = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
        button1.setId(-1);
        button1.setText("复制");
        button1.setResourceId(R.drawable.ic_pop_copy);
        buttonsList.add(button1);

        if (!BaseActivity.userID.equals("0")){ // logged-in user
            boolean hasNote = false;
            if (!lineSet.isEmpty() || !markSet.isEmpty()) { // selection touches existing highlights or notes
                ZLTextElementArea firstElementArea = treeSet.first();
                ZLTextElementArea lastElementArea = treeSet.last();
                if (firstElementArea.getLineBookmark() != null && lastElementArea != null && firstElementArea.getLineBookmark() == lastElementArea.getLineBookmark()) { // whole selection lies in one highlight
                    // Maps the highlight's color string to the color type the popup preselects (1,
                    // 2 or 3); a color matching none of the cases leaves the model's color type
                    // unchanged.
                    switch (firstElementArea.getLineBookmark().getColor()) {
                        case "#FFF8A5":
                            model.setColorType(1);
                            break;
                        case "#FFD2C9":
                            model.setColorType(2);
                            break;
                        case "#AFD7FF":
                            model.setColorType(3);
                            break;
                    }
                    SelectionPopupWindowModel.SelectionPopupWindowButtonModel button2 = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
                    // Id 2 makes onButtonClick call deleteLine.
                    button2.setId(2);
                    button2.setText("删除标记");
                    button2.setResourceId(R.drawable.ic_pop_delete_highlight);
                    buttonsList.add(button2);
                } else {
                    // Type -1 matches no color case, so no color shows as selected when no single
                    // highlight covers the selection.
                    model.setColorType(-1);
                    SelectionPopupWindowModel.SelectionPopupWindowButtonModel button2 = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
                    // Id 1 runs the selectionLine action.
                    button2.setId(1);
                    button2.setText("标记");
                    button2.setResourceId(R.drawable.ic_pop_highlight);
                    buttonsList.add(button2);
                }
                SelectionPopupWindowModel.SelectionPopupWindowButtonModel button3 = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
                // Id 3, the note button, is offered to logged-in users in every branch.
                button3.setId(3);
                button3.setText("批注");
                button3.setResourceId(R.drawable.ic_pop_sticky);
                buttonsList.add(button3);

                List<Bookmark> firstElementAreaTranscriptList = firstElementArea.getBookmarks();
                List<Bookmark> lastElementAreaTranscriptList = lastElementArea.getBookmarks();
                // a note is present when the first and last areas share a bookmark
                for (int i = 0; i < firstElementAreaTranscriptList.size(); i++) {
                    for (int j = 0; j < lastElementAreaTranscriptList.size(); j++) {
                        // Compares by reference, so the same Bookmark object must be in both
                        // areas' lists; the first match ends both loops.
                        if(firstElementAreaTranscriptList.get(i) == lastElementAreaTranscriptList.get(j)){
                            hasNote = true;
                            break;
                        }
                    }
                    if(hasNote){
                        break;
                    }
                }
                // The view-notes button (id 5) needs three things: one highlight spanning the
                // whole selection, at least one note bookmark in markSet, and a note shared by the
                // first and last areas.
                if(firstElementArea.getLineBookmark() != null && lastElementArea != null && firstElementArea.getLineBookmark() == lastElementArea.getLineBookmark() && markSet.size() > 0 && hasNote){
                    SelectionPopupWindowModel.SelectionPopupWindowButtonModel button4 = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
                    button4.setId(5);
                    button4.setText("查看批注");
                    button4.setResourceId(R.drawable.ic_pop_check_sticky);
                    buttonsList.add(button4);
                }
            } else {
                // The selection touches no highlight or note, so only highlighting and adding a
                // note are offered.
                model.setColorType(-1);
                SelectionPopupWindowModel.SelectionPopupWindowButtonModel button5 = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
                button5.setId(1);
                button5.setText("标记");
                button5.setResourceId(R.drawable.ic_pop_highlight);
                buttonsList.add(button5);

                SelectionPopupWindowModel.SelectionPopupWindowButtonModel button6 = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
                button6.setId(3);
                button6.setText("批注");
                button6.setResourceId(R.drawable.ic_pop_sticky);
                buttonsList.add(button6);
            }
        }

        // The translate button (id -6) is added only for logged-in users, and only when the open
        // book's language type is 2.
        if (!BaseActivity.userID.equals("0") && BaseActivity.myBook.getLanguageType() == 2) {
            SelectionPopupWindowModel.SelectionPopupWindowButtonModel buttonN1 = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
            buttonN1.setId(-6);
            buttonN1.setText("翻译");
            buttonN1.setResourceId(R.drawable.ic_pop_translate);
            buttonsList.add(buttonN1);
        }

        SelectionPopupWindowModel.SelectionPopupWindowButtonModel buttonN2 = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
        // Id -5 is added for every user, so a guest sees only this button and copy.
        buttonN2.setId(-5);
        buttonN2.setText("百度");
        buttonN2.setResourceId(R.drawable.ic_pop_baidu);
        buttonsList.add(buttonN2);

        if (!BaseActivity.userID.equals("0")){ // logged-in user
            SelectionPopupWindowModel.SelectionPopupWindowButtonModel buttonN3 = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
            buttonN3.setId(-4);
            buttonN3.setText("分享");
            buttonN3.setResourceId(R.drawable.ic_pop_share);
            buttonsList.add(buttonN3);
        }

        model.setButtons(buttonsList);

        // The popup is anchored to the reader widget and reports color and button taps back to
        // this instance.
        BookPopupWindow.Companion.show(BaseActivity, model,(View) BaseActivity.getViewWidget(),0).setOnPopupClickListener(this);
        StatManager.INSTANCE.statPage("a10-p4", BaseActivity.getNextStatCode());
    }

    @Override
    public void onColorClick(int colorId, SelectionPopupWindowModel model, BookPopupWindow popupWindow) {
        try {
        // Tapping the color that is already selected does nothing; when the type is -1, any color
        // passes this check.
        if (colorId == model.getColorType()) {
            return;
        }
            final ZLTextView view = Reader.getTextView();
            final TreeSet<ZLTextElementArea> treeSet = view.getSelection().getAreas();
            Bookmark bookmark = null;
            // If several areas carry highlights, the one in the last area in iteration order is
            // recolored.
            if (treeSet.size() > 0) {
                for (ZLTextElementArea element : treeSet) {
                    if (element.getLineBookmark() != null) {
                        bookmark = element.getLineBookmark();
                    }
                }
            }
            // With no highlight under the selection there is nothing to recolor.
            if (bookmark == null) {
                return;
            }
            String newColorSelected = "";
            // Inverse of the mapping in run(): ids 3 and 1 get their own strings, and every other
            // id, including 2, gets the third; so colorId 2 yields the string that run() maps back
            // to type 2.
            if (colorId == 3) {
                newColorSelected = "#AFD7FF";
            } else if (colorId == 1) {
                newColorSelected = "#FFF8A5";
            } else {
                newColorSelected = "#FFD2C9";
            }
            // Because the model and popup are updated first, the swatch moves even if a later call
            // throws into the catch below.
            model.setColorType(colorId);
            popupWindow.updateColorSelect();
            SettingHelper.getInstance().WriteItem("highlightColorType", String.valueOf(colorId));
            // The same three changes (color, op type 2, sync flag 0) go to the in-memory bookmark
            // here and to its stored record by ID below.
            bookmark.setColor(newColorSelected);
        bookmark.setOpType(2);
            bookmark.setIsSync(0);
            String userid = SettingHelper.getInstance().ReadItem("userid");
            EBookAnnotationController ctrl = new EBookAnnotationController(userid);
            ctrl.updateOpType(bookmark.getID(), 2);
            ctrl.updateSync(bookmark.getID(), 0);
            ctrl.updateColor(bookmark.getID(), newColorSelected);
        FBReaderApp fbReaderApp = (FBReaderApp) ZLApplication.Instance();
        // Rebuilding highlightings redraws the text with the new color before sync runs with the
        // app instance.
        fbReaderApp.setBookmarkHighlightings(fbReaderApp.BookTextView, null);
            SyncAnnotationUtil.sync(fbReaderApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onButtonClick(int buttonId, SelectionPopupWindowModel model, BookPopupWindow popupWindow) {
        // The popup is dismissed before dispatch, so it closes for any id, even one no case
        // handles.
        popupWindow.dismiss();
        // Ids must match those assigned in run(). Most cases record a click stat and run a named
        // reader action, while 2 and 5 call local methods and record no stat.
        switch (buttonId){
            case -1:
                ClickStatUtil.stat("56-1-32");
                Reader.runAction("selectionCopyToClipboard");
                break;
            case 1:
                ClickStatUtil.stat("56-1-33");
                Reader.runAction("selectionLine");
                break;
            case 2:
                deleteLine();
                break;
            case 3:
                ClickStatUtil.stat("56-1-34");
                Reader.runAction("selectionBookmark");
                break;
            case 5:
                showNoteList();
                break;
            case -4:
                ClickStatUtil.stat("56-1-37");
                Reader.runAction("selectionShare");
                break;
            case -5:
                ClickStatUtil.stat("56-1-36");
                Reader.runAction("selectionBaidu");
                break;
            case -6:
                ClickStatUtil.stat("56-1-35");
                Reader.runAction("selectionTranslate");
                break;
        }
    }

    private void showNoteList(){
        final FBView view = Reader.getTextView();
        final TreeSet<ZLTextElementArea> treeSet = view.getSelection().getAreas();
        // With an empty selection nothing opens.
        if (treeSet.size() > 0) {
            final Set<Bookmark> pickList = new ArraySet<Bookmark>();
            for (ZLTextElementArea element : treeSet) {
                // Bookmarks are looked up per area and collected in a set, so a note spanning
                // several areas is listed once.
                final Set<Bookmark> markList = view.findBookmarks(element);
                pickList.addAll(markList);
            }
            Intent intent = new Intent(BaseActivity, AnnotationNoteListActivity.class);
            List<Bookmark> arrayList = new ArrayList<>(pickList);
            // The cast to ArrayList makes this the Serializable extra; y1 and y2 carry the
            // selection's vertical bounds.
            intent.putExtra("marks", (ArrayList<Bookmark>) arrayList);
            intent.putExtra("y1", view.getSelectionStartY());
            intent.putExtra("y2", view.getSelectionEndY());
            BaseActivity.startActivity(intent);
            // The selection is cleared only after its coordinates were copied into the intent.
            view.clearSelection();
        }
    }

    private void deleteLine() {
        try {
            final ZLTextView view = Reader.getTextView();
            final TreeSet<ZLTextElementArea> treeSet = view.getSelection().getAreas();
        // Only highlight bookmarks are gathered; note bookmarks are left alone.
        final TreeSet<Bookmark> lineSet = new TreeSet<Bookmark>();

            if (treeSet.size() > 0) {
                for (ZLTextElementArea element : treeSet) {
                    if (element.getLineBookmark() != null) {
                        lineSet.add(element.getLineBookmark());
                    }
                }
            }
            // The selection is cleared before the dialog shows, so bookmarks must be collected
            // first; the dialog then works only from lineSet.
            view.clearSelection();
        ChoiceDialog dialog = new ChoiceDialog(BaseActivity);
        dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onLeftClick(String s) {
                return false;
            }

            // The right button changes only lineSet.first(), the lowest highlight by Bookmark
            // ordering. It sets that record's op type to -1 and sync flag to 0, then redraws
            // highlights and syncs; the left and centre handlers do nothing.
            @Override
            public boolean onRightClick(String s) {
                String userid = SettingHelper.getInstance().ReadItem("userid");
                EBookAnnotationController lineCtrl = new EBookAnnotationController(userid);
                lineCtrl.updateOpType(lineSet.first().getID(), -1);
                lineCtrl.updateSync(lineSet.first().getID(), 0);
                Reader.setBookmarkHighlightings(Reader.BookTextView, null);
                SyncAnnotationUtil.sync(Reader);
                return false;
            }
        });
            dialog.setTitle("操作提示");
        dialog.setContentText1("确定删除当前标记？");
        dialog.setLeftText("取消").setTextColor(-14604494);
        dialog.setRightText("删除").setTextColor(-50384);
        dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
