package render;

import com.android.mosken.error.AdError;

public interface RenderCallback<T> {
    void onRender(T view);

    void onRenderFail(AdError error);
}
