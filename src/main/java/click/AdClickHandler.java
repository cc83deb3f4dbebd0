package click;

import android.content.Context;

import com.android.mosken.web.MosWebActivity;

import model.AdCampaign;

// Opens a clicked campaign's landing page.
public class AdClickHandler {
    public static void handleClick(Context context, AdCampaign ad) {
        MosWebActivity.start(context, ad);
    }

    public static void handle(Context context, AdCampaign ad) {
        handleClick(context, ad);
    }

    public static void onAdClick(Context context, AdCampaign ad) {
        handleClick(context, ad);
    }
}
