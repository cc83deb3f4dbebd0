/*
 * Overlays the reader with a full-size tinted View that is added, hidden, to the given root
 * layout, and shows or hides it from a boolean passed to run.
 */
package org.geometerplus.android.fbreader;

import android.view.View;
import android.view.ViewGroup;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

class EyeProtectAction extends FBAndroidAction {
    private View contentView;
    private FBReaderApp fbReader;

    public View getContentView() {
        return contentView;
    }

    public EyeProtectAction(FBReader baseActivity, FBReaderApp fbreader, ViewGroup root_layout) {
        super(baseActivity, fbreader);
        fbReader = fbreader;
        // The overlay is built once per action and starts GONE, so it takes no layout space until
        // run switches it on.
        contentView = new View(baseActivity);
        contentView.setVisibility(View.GONE);
        contentView.setBackgroundColor(0x14FF8A00);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root_layout.addView(contentView, lp);
    }

    @Override
    protected void run(Object... params) {
        if(params.length == 0){
            return;
        }

        // The first parameter must be a Boolean; another type throws ClassCastException.
        boolean eye_mode = (boolean)params[0];

        if(eye_mode){
            contentView.setVisibility(View.VISIBLE);
        }else{
            contentView.setVisibility(View.GONE);
        }
    }
}
