package feed;

import com.android.mosken.adtemplate.feed.service.MosNativeAd;
import com.android.mosken.video.VideoPlayer;

public class VideoListenerAdapter implements VideoPlayer.VideoActionListener {
    public MosNativeAd.VideoListener videoListener;
}
