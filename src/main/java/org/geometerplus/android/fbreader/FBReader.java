package org.geometerplus.android.fbreader;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.SyncAnnotationUtil;

import org.geometerplus.android.fbreader.config.ConfigShadow;
import org.geometerplus.android.util.ThemeManager;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.util.TextSnippet;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-book reader screen: opens the downloaded EPUB given by the intent, shows its text page by
 * page (page 0 of vpContent) or the trial end (page 1), and registers the reader's actions.
 */
public class FBReader extends ActivityBase {
    public ViewPager vpContent;
    public DownloadEpubModel myBook;
    private FBReaderApp myFBReaderApp;
    private ZLAndroidWidget myWidget;
    private ShowOperationAction myOperationAction;
    private ShowTrialAction myTrialAction;
    private final BroadcastReceiver myThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setResourceByTheme();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ConfigShadow(getApplicationContext());
        myFBReaderApp = new FBReaderApp(DensityUtil.dip2px(this, 18));
        final Intent intent = getIntent();
        final long productID = intent.getLongExtra("productID", 0);
        final int type = intent.getIntExtra("type", 2);
        try {
            myBook = new DownloadEpubController(userID).getDataByType(productID, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myBook == null) {
            myBook = new DownloadEpubModel();
            myBook.setLanguageType(intent.getIntExtra("languageType", 0));
        }

        final RelativeLayout root = new RelativeLayout(this);
        setContentView(root);
        myWidget = new ZLAndroidWidget(this, myFBReaderApp);
        myFBReaderApp.setViewWidget(myWidget);
        myTrialAction = new ShowTrialAction(this, myFBReaderApp);
        final View[] pages = {myWidget, myTrialAction.getContentVIew()};
        vpContent = new ViewPager(this) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return false;
            }
        };
        vpContent.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(vpContent, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        myFBReaderApp.addAction("trial", myTrialAction);
        myFBReaderApp.addAction("eyeProtect", new EyeProtectAction(this, myFBReaderApp, root));
        myFBReaderApp.addAction("showAddFavorite", new ShowAddFavoriteAction(this, myFBReaderApp));
        myFBReaderApp.addAction("showAnnotationPanel", new ShowAnnotationPanelAction(this, myFBReaderApp));
        myFBReaderApp.addAction("bookSelect", new BookSelectAction(this, myFBReaderApp));
        myFBReaderApp.addAction("bookHighlightClick", new BookHighlightClickAction(this, myFBReaderApp));
        myFBReaderApp.addAction("selectionLine", new SelectionLineAction(this, myFBReaderApp));
        myFBReaderApp.addAction("selectionShare", new SelectionShareAction(this, myFBReaderApp));
        myFBReaderApp.addAction("selectionBaidu", new SelectionBaiduAction(this, myFBReaderApp));
        myFBReaderApp.addAction("selectionTranslate", new SelectionTranslateAction(this, myFBReaderApp));
        myFBReaderApp.addAction("selectionBookmark", new SelectionBookmarkAction(this, myFBReaderApp));
        myFBReaderApp.addAction("selectionCopyToClipboard", new FBAndroidAction(this, myFBReaderApp) {
            @Override
            protected void run(Object... params) {
                final TextSnippet snippet = Reader.getTextView().getSelectedSnippet();
                if (snippet != null) {
                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", snippet.getText()));
                    Reader.getTextView().clearSelection();
                    myWidget.repaint();
                    ShowTiShi("复制成功", 3000);
                }
            }
        });

        try {
            myFBReaderApp.openBook(new Book(productID, intent.getStringExtra("productName"), intent.getStringExtra("author"),
                    intent.getStringExtra("bookPhoto"), type, intent.getIntExtra("isFavorite", 0)), intent.getStringExtra("path"), userID, type);
        } catch (Exception e) {
            e.printStackTrace();
            ShowTiShi("图书打开失败", 3000);
            finish();
            return;
        }
        myOperationAction = new ShowOperationAction(myFBReaderApp, this, root);
        myFBReaderApp.addAction("menu", myOperationAction);
        setResourceByTheme();
        final IntentFilter themeFilter = new IntentFilter(ThemeManager.ACTION_THEME_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(myThemeReceiver, themeFilter, Context.RECEIVER_NOT_EXPORTED); // the app's own broadcast
        else registerReceiver(myThemeReceiver, themeFilter);
        if (!"0".equals(userID)) {
            SyncAnnotationUtil.sync(myFBReaderApp);
        }
    }

    public void setResourceByTheme() {
        final ThemeManager.ThemeColors colors = ThemeManager.getInstance().getThemeColors();
        myWidget.setColors(Color.parseColor(ThemeManager.getInstance().getContentBackgroundColor()), colors.getContentTextColor());
        myTrialAction.setResourceByTheme();
    }

    public ZLViewWidget getViewWidget() {
        return myWidget;
    }

    public void showAnnotationPanel(int left, int top, int right, int bottom, List<TextSelectionPopup.ElementStyle> styles, Bookmark bookmark) {
        final List<Bookmark> bookmarks = new ArrayList<>();
        if (bookmark != null) {
            bookmarks.add(bookmark);
        }
        myFBReaderApp.runAction("bookHighlightClick", left, top, right, bottom, bookmarks, bookmark);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        myTrialAction.onConfigurationChanged();
        myFBReaderApp.clearTextCaches();
        myWidget.repaint();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (myOperationAction != null) {
            myOperationAction.resetLockTimer();
            myFBReaderApp.setBookmarkHighlightings(myFBReaderApp.BookTextView, null);
        }
    }

    @Override
    public void onPause() {
        myFBReaderApp.storePosition();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (myOperationAction != null) {
            myOperationAction.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (myOperationAction != null) {
            myOperationAction.onDestroy();
            unregisterReceiver(myThemeReceiver);
        }
        super.onDestroy();
    }
}
