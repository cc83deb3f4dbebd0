/*
 * Shares the selected text, or a text passed as the first parameter, as a book quote image. run
 * checks that there is something to share, then getShareInfo fetches the book's share URL from the
 * product API on a pool thread. On status 1 the UI thread calls share. share gathers the book's
 * title, cover, author and current chapter and starts ShareImageActivity. Other statuses, or an
 * empty or "-2000" reply, show a message instead.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.activity.ShareImageActivity;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.util.TextSnippet;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.json.JSONObject;

public class SelectionShareAction extends FBAndroidAction {

    SelectionShareAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void run(Object... params) {
        FBView tv = Reader.getTextView();
        TextSnippet snippet = tv.getSelectedSnippet();
        // Returns only when there is neither a selection nor a parameter; a non-empty parameter
        // later takes precedence over the selection.
        if (snippet == null && params.length == 0) {
            return;
        }
        getShareInfo(params.length>0?String.valueOf(params[0]):null);
    }

    /**
     * 获取分享内容
     */
    private void getShareInfo(final String customText) {
        // Connectivity is checked on the calling thread, so an offline device gets the message
        // without any request being made.
        if(!NetworkManager.isConnection()){
            BaseActivity.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",3000);
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request runs on a pool thread; every BaseActivity UI call below is
                    // posted back through runOnUiThread.
                    String sJson = RequestServerUtil.GetDataStringSupportPostGuest(BaseActivity.getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getshareinfo&productid=" + Reader.Model.Book.getProductID(), "", true);
                    // An empty reply or "-2000" is treated as a failed request and gets the same
                    // network message.
                    if (!TextUtils.isEmpty(sJson) && !sJson.equals("-2000")) {
                        final JSONObject jsonObject = new JSONObject(sJson);
                        final int status = jsonObject.getInt("status");//状态码
                        BaseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Status 1 carries productshareurl; -100 shows the network
                                    // message; 10001 shows the server's URL-decoded message; any
                                    // other status is ignored.
                                    switch (status) {
                                        case 1:
                                            String shareUrl = jsonObject.getString("productshareurl");
                                            share(shareUrl,customText);
                                            break;
                                        case -100:
                                            BaseActivity.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",3000);
                                            break;
                                        case 10001:
                                            String sMessage = Uri.decode(jsonObject.getString("message"));
                                            BaseActivity.ShowTiShi(sMessage,3000);
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        BaseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BaseActivity.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",3000);
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void share(String url,String customText) {
        try {
            FBView tv = Reader.getTextView();
            // The selection is read again here, after the request completes, rather than captured
            // in run; a non-empty customText replaces it.
            TextSnippet snippet = tv.getSelectedSnippet();
            if (snippet == null  && TextUtils.isEmpty(customText)) {
                return;
            }
            String content = TextUtils.isEmpty(customText)?snippet.getText():customText;
            String bookName = Reader.getCurrentBook().getTitle();
            String coverPath = Reader.getCurrentBook().getBookPhoto();
            String authorName = Reader.getCurrentBook().getAuthor();
            // The chapter is taken from the TOC tree that getFirstTOCTree returns for the current
            // page's TOC element; it stays empty when that tree is null.
            TOCTree tocTree = ZLTextView.getFirstTOCTree(Reader.getTextView().getPage(ZLViewEnums.PageIndex.current).getCurrentTOCElement(Reader.Model));
            String chapter="";
            if(tocTree != null){
                chapter = tocTree.getText();
            }
            // The selection is cleared only on this success path; failed requests leave it in
            // place.
            tv.clearSelection();
            Intent intentShareInfo = new Intent(BaseActivity, ShareImageActivity.class);
            intentShareInfo.putExtra("type", "bookText");
            intentShareInfo.putExtra("coverPath", coverPath);
            intentShareInfo.putExtra("bookName", bookName);
            intentShareInfo.putExtra("authorName", authorName);
            intentShareInfo.putExtra("content", content);
            intentShareInfo.putExtra("chapter", chapter);
            intentShareInfo.putExtra("url", url);
            BaseActivity.startActivity(intentShareInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
