/*
 * Handles a tap on an existing highlight in the book view. run takes six parameters: the
 * highlight's left, top, right and bottom screen coordinates, an optional list of note bookmarks
 * and an optional line bookmark. With a line bookmark it shows a BookPopupWindow of actions; with
 * only a note list it opens AnnotationNoteListActivity directly through showNoteList. Popup
 * buttons dispatch by ID to named reader actions, the clipboard, BookmarkPopDialog, deleteLine or
 * showNoteList, and the colour row goes to updateBookmarkColor. Both deleteLine and
 * updateBookmarkColor mark the stored record unsynced through EBookAnnotationController, redraw
 * highlights and start a sync.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;
import android.view.View;

import com.obvetro.client.R;
import com.obvetro.client.controller.EBookAnnotationController;
import com.obvetro.client.model.SelectionPopupWindowModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SyncAnnotationUtil;
import com.obvetro.client.widget.BookPopupWindow;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

class BookHighlightClickAction extends FBAndroidAction {
    BookHighlightClickAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void run(Object... params) {
        // Calls with any other parameter count are ignored; positions 0 to 3 must be Integers, or
        // the unboxing casts throw.
        if (params.length != 6) {
            return;
        }
        int left = (int) params[0];
        int top = (int) params[1];
        int right = (int) params[2];
        int bottom = (int) params[3];
        List<Bookmark> bookmarks = null;
        if (params[4] != null) {
            bookmarks = (List<Bookmark>) params[4];
        }
        Bookmark lineBookmark = null;
        if (params[5] != null) {
            lineBookmark = (Bookmark) params[5];
        }

        // 操作统计
        ClickStatUtil.stat("56-1-38");
        // With neither a line bookmark nor a list there is nothing to show.
        if (lineBookmark == null && bookmarks == null) {
            // The stat call above still runs even when this early return is taken.
            return;
        }
        // The popup appears when there is a line bookmark; a list without a line bookmark skips
        // straight to the note list.
        if (lineBookmark != null || bookmarks == null) {
            // 弹出选中弹窗
            SelectionPopupWindowModel popupWindowModel = new SelectionPopupWindowModel();
            // 设置划线位置等信息
            popupWindowModel.left = left;
            popupWindowModel.right = right;
            popupWindowModel.top = top;
            // Height is bottom minus top; for example, top 500 and bottom 560 give 60.
            popupWindowModel.height = bottom - top;

            // 选中颜色
            switch (lineBookmark.getColor()) {
                // Each of the three stored colour strings maps to a colorType (3, 1 or 2); any
                // other string leaves the model's colorType at whatever it already holds.
                case "#AFD7FF":
                    popupWindowModel.setColorType(3);
                    break;
                case "#FFF8A5":
                    popupWindowModel.setColorType(1);
                    break;
                case "#FFD2C9":
                    popupWindowModel.setColorType(2);
                    break;
                default:
                    break;
            }
            // Buttons are shown in the order they are added here, and their IDs are the values
            // that onButtonClick switches on.
            List<SelectionPopupWindowModel.SelectionPopupWindowButtonModel> buttons = new ArrayList<>();
            SelectionPopupWindowModel.SelectionPopupWindowButtonModel button;

            // 复制
            button = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
            button.setId(-1);
            button.setText("复制");
            button.setResourceId(R.drawable.ic_pop_copy);
            buttons.add(button);

            // 登录的情况下显示
            if (!BaseActivity.userID.equals("0")) {
                // 删除
                button = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
                button.setId(2);
                button.setText("删除标记");
                button.setResourceId(R.drawable.ic_pop_delete_highlight);
                buttons.add(button);

                // When notes exist, the annotate button gets ID 4 and a view-notes button with ID
                // 5 is added; when there are none, annotate gets ID 3. IDs 3 and 4 open the same
                // dialog.
                if (!CommClass.isEmptyList(bookmarks)) {
                    // 有笔记的情况下：
                    // 批注
                    button = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
                    button.setId(4);
                    button.setText("批注");
                    button.setResourceId(R.drawable.ic_pop_sticky);
                    buttons.add(button);

                    // 查看批注
                    button = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
                    button.setId(5);
                    button.setText("查看批注");
                    button.setResourceId(R.drawable.ic_pop_check_sticky);
                    buttons.add(button);
                } else {
                    // 没有笔记的情况下：
                    // 批注
                    button = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
                    button.setId(3);
                    button.setText("批注");
                    button.setResourceId(R.drawable.ic_pop_sticky);
                    buttons.add(button);
                }
            }

            // 登录的情况下显示
            if (!BaseActivity.userID.equals("0")) {
                // Translate is offered only when the user is logged in and the current book's
                // language type is 2.
                if (BaseActivity.myBook.getLanguageType() == 2) {
                    // 翻译
                    button = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
                    button.setId(-6);
                    button.setText("翻译");
                    button.setResourceId(R.drawable.ic_pop_translate);
                    buttons.add(button);
                }
            }

            // 百度
            button = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
            button.setId(-5);
            button.setText("百度");
            button.setResourceId(R.drawable.ic_pop_baidu);
            buttons.add(button);

            // 登录的情况下显示
            if (!BaseActivity.userID.equals("0")) {
                // 分享
                button = new SelectionPopupWindowModel.SelectionPopupWindowButtonModel();
                button.setId(-4);
                button.setText("分享");
                button.setResourceId(R.drawable.ic_pop_share);
                buttons.add(button);
            }
            popupWindowModel.setButtons(buttons);

            // Anchored to the reader's view widget; the model carries the highlight rectangle and
            // the button list.
            BookPopupWindow popupWindow = BookPopupWindow.Companion.show(BaseActivity, popupWindowModel, (View) BaseActivity.getViewWidget(), 0);
            // Copied into effectively final locals so that the anonymous listener can capture
            // them.
            Bookmark finalLineBookmark = lineBookmark;
            List<Bookmark> finalBookmarks = bookmarks;
            popupWindow.setOnPopupClickListener(new BookPopupWindow.OnPopupClickListener() {
                @Override
                public void onColorClick(int colorType, SelectionPopupWindowModel model, BookPopupWindow popupWindow) {
                    updateBookmarkColor(colorType, model, popupWindow, finalLineBookmark);
                }

                @Override
                public void onButtonClick(int buttonID, SelectionPopupWindowModel model, BookPopupWindow popupWindow) {
                    // The popup is dismissed before any action runs, so dialogs and activities
                    // opened below appear with it already gone.
                    popupWindow.dismiss();
                    switch (buttonID) {
                        // IDs -6, -5 and -4 pass the highlighted text to reader actions looked up
                        // by name.
                        case -6:
                            // 翻译
                            Reader.runAction("selectionTranslate", finalLineBookmark.getSignText());
                            break;
                        case -5:
                            // 百度
                            Reader.runAction("selectionBaidu", finalLineBookmark.getSignText());
                            break;
                        case -4:
                            // 分享
                            Reader.runAction("selectionShare", finalLineBookmark.getSignText());
                            break;
                        case -1:
                            // 复制
                            CommClass.setClipboardText(finalLineBookmark.getSignText(), "");
                            BaseActivity.ShowTiShi("复制成功", 3000);
                            break;
                        case 2:
                            // 删除标记
                            deleteLine(finalLineBookmark);
                            break;
                        case 3:
                        case 4:
                            // 批注
                            BookmarkPopDialog dialog = new BookmarkPopDialog(BaseActivity, finalLineBookmark.getSignText(), finalLineBookmark);
                            dialog.show();
                            break;
                        // Reuses top and bottom from run, so the note list is placed against the
                        // same highlight the popup pointed at.
                        case 5:
                            // 查看批注
                            showNoteList(finalBookmarks, top, bottom);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            // Reached only when a note list exists and there is no line bookmark.
            showNoteList(bookmarks, top, bottom);
        }
    }

    /**
     * 显示列表
     * @param bookmarks 批注列表
     * @param top 划线在屏幕内的y坐标
     * @param bottom 划线在屏幕内底坐标
     */
    private void showNoteList(List<Bookmark> bookmarks, int top, int bottom) {
        // 跳转笔记页面
        Intent intent = new Intent(BaseActivity, AnnotationNoteListActivity.class);
        // The list must be an ArrayList here, because the cast selects the Serializable overload
        // of putExtra.
        intent.putExtra("marks", (ArrayList<Bookmark>) bookmarks);
        // "y1" and "y2" are the keys AnnotationNoteListActivity reads for the highlight's top and
        // bottom.
        intent.putExtra("y1", top);
        intent.putExtra("y2", bottom);
        BaseActivity.startActivity(intent);
    }

    /**
     * 删除当前划线
     * @param lineBookmark 划线bookmark
     */
    private void deleteLine(Bookmark lineBookmark) {
        try {
            ChoiceDialog choiceDialog = new ChoiceDialog(BaseActivity);
            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String contentText) {
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onRightClick(String contentText) {
                    // The deletion is written to the stored row as opType -1 with sync flag 0,
                    // keyed by the bookmark ID; highlights are then redrawn and a sync started.
                    // The Bookmark object itself is left unchanged.
                    String userID = SettingHelper.getInstance().ReadItem("userid");
                    EBookAnnotationController annotationController = new EBookAnnotationController(userID);
                    annotationController.updateOpType(lineBookmark.getID(), -1);
                    // 更新同步状态为未同步
                    annotationController.updateSync(lineBookmark.getID(), 0);
                    // 更新画高亮内容
                    Reader.setBookmarkHighlightings(Reader.BookTextView, null);
                    // 同步
                    SyncAnnotationUtil.sync(Reader);
                    return false;
                }
            });
            choiceDialog.setTitle("操作提示");
            choiceDialog.setContentText1("确定删除当前标记？");
            // Left is cancel and right is delete; only onRightClick does any work.
            choiceDialog.setLeftText("取消").setTextColor(0xFF212732);
            choiceDialog.setRightText("删除").setTextColor(0xFFFF3B30);
            choiceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变当前标记的颜色
     * @param colorType 颜色类型
     * @param popupWindowModel 弹窗model
     * @param popupWindow 弹窗
     */
    private void updateBookmarkColor(int colorType, SelectionPopupWindowModel popupWindowModel, BookPopupWindow popupWindow, Bookmark lineBookmark) {
        try {
            // Picking the colour that is already selected returns at once, so nothing is written
            // and no sync starts.
            if (colorType == popupWindowModel.getColorType()) {
                return;
            }
            String color;
            // Reverses the mapping in run: 3 and 1 get their own strings, and every other value,
            // including 2, gets the third.
            if (colorType == 3) {
                color = "#AFD7FF";
            } else if (colorType == 1) {
                color = "#FFF8A5";
            } else {
                color = "#FFD2C9";
            }
            // The model and popup are updated first so the swatch selection changes at once; the
            // chosen type is also saved as the next highlight colour setting.
            popupWindowModel.setColorType(colorType);
            popupWindow.updateColorSelect();
            // 保存颜色
            SettingHelper.getInstance().WriteItem("highlightColorType", String.valueOf(colorType));
            // The in-memory bookmark and the stored row both get the new colour, opType 2 and sync
            // flag 0, so the two stay in agreement.
            lineBookmark.setColor(color);
            // 更新颜色，并更新同步操作类型为修改
            lineBookmark.setOpType(2);
            // 更新同步状态为未同步
            lineBookmark.setIsSync(0);
            String userID = SettingHelper.getInstance().ReadItem("userid");
            EBookAnnotationController annotationController = new EBookAnnotationController(userID);
            annotationController.updateOpType(lineBookmark.getID(), 2);
            // 更新同步状态为未同步
            annotationController.updateSync(lineBookmark.getID(), 0);
            // The controller is built for the user ID read from settings, so all three updates
            // apply to that user's records.
            annotationController.updateColor(lineBookmark.getID(), color);
            // 获取阅读器对象
            FBReaderApp fbReaderApp = (FBReaderApp) ZLApplication.Instance();
            // 更新画高亮内容
            fbReaderApp.setBookmarkHighlightings(fbReaderApp.BookTextView, null);
            // 同步
            SyncAnnotationUtil.sync(fbReaderApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
