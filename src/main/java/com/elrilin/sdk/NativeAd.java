package com.elrilin.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * One object carries the native ad's content, its video controls, download state, bidding price
 * and release. A caller binds it either through applyMediaView or through one of the
 * applyContainer methods, not usually both.
 */
public interface NativeAd extends IDestroy, Media, Download, IBidding {

    /**
     * 一般情况下调用该方法则不可调用{@link #applyContainer(AdViewProvider)}，请注意区别
     *
     * @param context
     * @return
     */
    View applyMediaView(Context context);


    /**
     * 一般情况下，建议调用该方法，而非其它apply相关方法
     *
     * @param parent
     * @param clickViews
     * @param adChoiceLayoutParams
     * @return
     */
    View applyContainer(ViewGroup parent, List<View> clickViews, FrameLayout.LayoutParams adChoiceLayoutParams);

    /**
     * 通过{@link AdViewProvider}提供的视图绑定广告
     *
     * @param adViewProvider
     * @return
     */
    View applyContainer(AdViewProvider adViewProvider);

    /**
     * 设置广告反馈的事件监听器，开发者统一使用该方法监听广告生命周期
     *
     * @param statusChangedListener
     */
    void setOnStatusChangedListener(OnStatusChangedListener statusChangedListener);

    /**
     * @return 物料类型
     */
    int getMaterialType();

    /**
     * 图片或视频的宽度
     *
     * @return
     */
    int getMaterialWidth();

    /**
     * 图片或视频的高度
     *
     * @return
     */
    int getMaterialHeight();

    /**
     * @return 广告类型
     */
    int getAdType();

    /**
     * @return 标题
     */
    String getTitle();

    /**
     * @return 文案
     */
    String getDesc();

    /**
     * @return App图标
     */
    String getIcon();

    /**
     * @return 视频/图片地址，组图则可使用{@link #getImages()}
     */
    String getMainImage();

    /**
     * @return 组图时有效，
     */
    List<String> getImages();

    /**
     * @return 获取额外的数据
     */
    JSONObject getExtraData();

    /**
     * @return 返回广告图标 AD 等
     */
    String getMark();
}
