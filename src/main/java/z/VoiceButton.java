package z;

import android.content.Context;
import android.widget.ImageView;

import com.android.mosken.R;

// Sound toggle: checked plays sound.
public class VoiceButton extends ImageView {
    public boolean checked;

    public VoiceButton(Context context) {
        super(context);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.drawable.mos_voices : R.drawable.mos_voices_no);
    }
}
