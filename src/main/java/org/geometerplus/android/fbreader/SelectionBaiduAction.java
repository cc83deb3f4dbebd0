/*
 * Opens a Baidu web search in the in-app browser for the first run parameter or the current
 * selection, then clears the selection.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;
import android.net.Uri;

import com.obvetro.client.activity.BrowserActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.util.TextSnippet;

public class SelectionBaiduAction extends FBAndroidAction {
    private final String baiduSearchURL = "https://www.baidu.com/s?wd=";
    SelectionBaiduAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void run(Object ... params) {
        FBView tv = Reader.getTextView();
        TextSnippet snippet = tv.getSelectedSnippet();
        // Returns only when there is neither a selection nor a parameter; a parameter wins over
        // the selection.
        if (snippet == null && params.length == 0) {
            return;
        }
        // Uri.encode escapes the query for the wd parameter, e.g. "a b" becomes "a%20b".
        String url = baiduSearchURL + Uri.encode(params.length>0?String.valueOf(params[0]):snippet.getText());
        Intent intent = new Intent(BaseActivity, BrowserActivity.class);
        intent.putExtra("frompage", "hyperlink");
        intent.putExtra("url", url);
        BaseActivity.startActivity(intent);
        tv.clearSelection();
    }
}
