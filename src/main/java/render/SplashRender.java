package render;

import android.view.View;
import android.widget.TextView;

import com.android.mosken.video.VideoPlayer;

import model.AdCampaign;

// The rendered parts of a splash ad that MosSplashView shows; splashType 2 is a shake ad.
public class SplashRender {
    public AdCampaign campaign;
    public int splashType;
    public View splashView;
    public TextView skipView;
    public VideoPlayer videoPlayer;
    public View.OnClickListener clickListener;
}
