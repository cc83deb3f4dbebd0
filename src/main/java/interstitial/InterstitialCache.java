package interstitial;

import com.android.mosken.adtemplate.Interstitial.MosInterstitialLoadListener;
import com.android.mosken.adtemplate.Interstitial.MosInterstitialShowListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import model.AdCampaign;

public class InterstitialCache {
    public static final Map<String, MosInterstitialShowListener> showListeners = Collections.synchronizedMap(new HashMap<>());
    public final Object loadLock = new Object();
    public final Object readyLock = new Object();
    public boolean loading;
    public boolean ready;
    public MosInterstitialLoadListener loadListener;
    public AdCampaign campaign;
}
