/*
 * Shows a guide bubble anchored to a view through a HighLight overlay, with five placements that
 * share one flow. Each method reuses or creates the HighLight, then registers the anchor's view id
 * with a bubble layout and a position callback. It adds a click callback when an IOuterMethod is
 * given, turns on the shadow and a mask colour, and calls show(). The position callback reads the
 * anchor's window location only when HighLight asks for it, so the margins reflect the layout at
 * that moment. Each method returns the HighLight it was given or made, which is null when none was
 * passed in and nothing was shown.
 */
package com.obvetro.client.util;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.widget.bubble.HighLight;

/**
 * Holds only static helpers. No state is kept between calls except what the caller passes back in
 * as mHighLight.
 */
public class BubbleUtil {
    /**
     * @param mHighLight          HighLight，外部先声明出来然后传入本方法，为 null 时新建
     * @param activityBase        气泡所在的 activity 对象引用
     * @param widgetView          气泡的跟随组件的布局引用
     * @param bubbleLayoutID      气泡布局的 ID
     * @param iMarginTopToWidget  气泡布局与跟随组件的 Y 轴距离
     * @param iMarginLeftToWidget 叠加到气泡右边距上的 X 轴偏移量
     * @param isShowBubble        是否显示该气泡
     * @param iFixTopMargin       固定的上边距，-1 为不固定（以跟随组件为基准）
     * @param iFixRightMargin     固定的右边距，-1 为不固定（以跟随组件为基准）
     * @param iOuterMethod        null 则不需与外部交互
     * @return HighLight 对象引用
     */

    public static HighLight showBubbleRightTop(HighLight mHighLight, final ActivityBase activityBase,
                                               final View widgetView, int bubbleLayoutID, final int iMarginTopToWidget, final int iMarginLeftToWidget,
                                               final boolean isShowBubble, final int iFixTopMargin, final int iFixRightMargin, final IOuterMethod iOuterMethod) {
        // Any exception below is printed and dropped. The finally block then returns whatever
        // mHighLight holds at that point, so a HighLight created before the failure still reaches
        // the caller.
        try {
            if (isShowBubble) {
                // Passing a non-null HighLight adds this bubble to that existing overlay instead
                // of starting a new one.
                mHighLight = (null == mHighLight) ? new HighLight(activityBase) : mHighLight;

                // The anchor is identified by its view id, so widgetView needs an id. HighLight
                // calls getPos later, when it lays the bubble out.
                mHighLight.addHighLight(widgetView.getId(), bubbleLayoutID, new HighLight.OnPosCallback() {
                    /**
                     * @param iLeftMarginToView 气泡相对于组件 X 轴偏移量
                     * @param iTopMarginToView  气泡相对于组件 Y 轴偏移量
                     * @param reViewPos         组件的 RectF 对象
                     * @param marginInfo        气泡要设置到哪里的外部传入参数
                     */
                    @Override
                    public void getPos(float iLeftMarginToView, float iTopMarginToView,
                                       RectF reViewPos, HighLight.MarginInfo marginInfo) {
                        int[] location = new int[2];
                        // The location is read inside the callback rather than up front, so it
                        // matches the anchor's position when the bubble is laid out.
                        widgetView.getLocationInWindow(location);
                        int iX = location[0]; //x轴
                        int iY = location[1]; //y轴

                        // The root layout's height is the reference for bottomMargin, which is how
                        // the bubble is placed above the anchor.
                        int resHighLightRes = activityBase.getRootLayout().getHeight();
                        // This puts the bubble's right edge 20dp right of the anchor's centre. For
                        // example, with screen width 1080, iX 900, anchor width 100, and 20dp at
                        // 60px, the result is 1080-900-50-60 = 70.
                        int iRightMargin = activityBase.getResources().getDisplayMetrics().widthPixels - iX - widgetView.getWidth() / 2 - DensityUtil.dip2px(activityBase, 20);
                        // The value is clamped to at least 1 before the offset is added. With iX
                        // 1000 in the same example, -30 becomes 1, then iMarginLeftToWidget is
                        // added, so a negative offset can still take it below 1.
                        marginInfo.rightMargin = (iRightMargin < 1) ? 1 : iRightMargin;
                        marginInfo.rightMargin += iMarginLeftToWidget;
                        // This is the distance from the root's bottom edge up to the anchor's top,
                        // plus the gap. For example, root height 1920, iY 800 and gap 10 give
                        // 1110, so the bubble ends 10px above the anchor when window and root
                        // coordinates line up.
                        marginInfo.bottomMargin = resHighLightRes - iY - iMarginTopToWidget;

                        // -1 means no fixed value. Any other value replaces the computed right
                        // margin, including the offset added above.
                        if (iFixRightMargin != -1)
                            marginInfo.rightMargin = iFixRightMargin;
                        // A fixed top only sets topMargin and leaves the computed bottomMargin in
                        // place; how both are applied is up to HighLight.
                        if (iFixTopMargin != -1)
                            marginInfo.topMargin = iFixTopMargin;
                    }
                });
                if (null != iOuterMethod) {
                    // A tap on the overlay is the point at which the caller is told the bubble
                    // went away.
                    mHighLight.addClickCallback(new HighLight.OnClickCallback() {
                        @Override
                        public void onClick() {
                            iOuterMethod.dealAfterDisappear();
                        }
                    });
                }
                // The shadow, mask colour and show() run on every visible call, after the
                // highlight and click callback have been registered.
                mHighLight.shadow(true);
                mHighLight.maskColor(0x50000000);
                mHighLight.show();
                if (null != iOuterMethod) {
                    // This runs right after show() returns, on the calling thread. It is skipped
                    // if show() throws.
                    iOuterMethod.dealAfterAppear();
                }
            } else {
                if (null != iOuterMethod) {
                    // This lets the caller carry on when the bubble is skipped. No HighLight is
                    // created or changed on this path.
                    iOuterMethod.dealNotNeedAppear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return mHighLight;
        }
    }

    /**
     * This places the bubble above the anchor, aligned by its left margin, and has no horizontal
     * offset parameter. iFixLeftMargin replaces the computed left margin when it is not -1.
     */
    public static HighLight showBubbleLeftTop(HighLight mHighLight, final ActivityBase activityBase,
                                              final View widgetView, int bubbleLayoutID, final int iMarginTopToWidget,
                                              final boolean isShowBubble, final int iFixTopMargin, final int iFixLeftMargin, final IOuterMethod iOuterMethod) {
        try {
            if (isShowBubble) {
                mHighLight = (null == mHighLight) ? new HighLight(activityBase) : mHighLight;

                mHighLight.addHighLight(widgetView.getId(), bubbleLayoutID, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float iLeftMarginToView, float iTopMarginToView, RectF reViewPos, HighLight.MarginInfo marginInfo) {
                        int[] location = new int[2];
                        widgetView.getLocationInWindow(location);
                        int iX = location[0]; //x轴
                        int iY = location[1]; //y轴

                        int resHighLightRes = activityBase.getRootLayout().getHeight();
                        // This puts the left edge 20dp left of the anchor's centre. For example,
                        // iX 100, width 200 and 20dp at 60px give 100+100-60 = 140; values below 1
                        // are clamped to 1.
                        int iLeftMargin = iX + widgetView.getWidth() / 2 - DensityUtil.dip2px(activityBase, 20);
                        marginInfo.leftMargin = iLeftMargin < 1 ? 1 : iLeftMargin;
                        // This is the same bottom-anchored rule as the right-top variant, so the
                        // bubble sits above the anchor.
                        marginInfo.bottomMargin = resHighLightRes - iY - iMarginTopToWidget;
                        if (iFixLeftMargin != -1)
                            marginInfo.leftMargin = iFixLeftMargin;
                        if (iFixTopMargin != -1)
                            marginInfo.topMargin = iFixTopMargin;
                    }
                });
                if (null != iOuterMethod) {
                    mHighLight.addClickCallback(new HighLight.OnClickCallback() {
                        @Override
                        public void onClick() {
                            iOuterMethod.dealAfterDisappear();
                        }
                    });
                }
                mHighLight.shadow(true);
                mHighLight.maskColor(0x50000000);
                mHighLight.show();
                if (null != iOuterMethod) {
                    iOuterMethod.dealAfterAppear();
                }
            } else {
                if (null != iOuterMethod) {
                    iOuterMethod.dealNotNeedAppear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return mHighLight;
        }
    }

    /**
     * This places the bubble below the anchor, aligned from the right. It measures against the
     * caller's iScreenWidth instead of display metrics and takes a plain Context, so no
     * ActivityBase is needed.
     */
    public static HighLight showBubbleRightBottom(HighLight mHighLight, final Context mcontext, final int iScreenWidth,
                                                  final View widgetView, int bubbleLayoutID, final int iMarginTopToWidget,
                                                  final boolean isShowBubble, final int iFixTopMargin,
                                                  final int iFixRightMargin, final IOuterMethod iOuterMethod) {
        try {
            if (isShowBubble) {
                mHighLight = (null == mHighLight) ? new HighLight(mcontext) : mHighLight;

                mHighLight.addHighLight(widgetView.getId(), bubbleLayoutID, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float iLeftMarginToView, float iTopMarginToView, RectF reViewPos, HighLight.MarginInfo marginInfo) {
                        int[] location = new int[2];
                        widgetView.getLocationInWindow(location);
                        int iX = location[0]; //x轴

                        // This uses the same right-margin rule as the top variants, but against
                        // iScreenWidth. It is clamped to 1 and gets no extra offset.
                        int iRightMargin = iScreenWidth - iX - widgetView.getWidth() / 2 - DensityUtil.dip2px(mcontext, 20);
                        marginInfo.rightMargin = (iRightMargin < 1) ? 1 : iRightMargin;

                        // The top edge goes iMarginTopToWidget below the bottom of reViewPos, the
                        // anchor rectangle HighLight passes in. For example, bottom 600 and gap 12
                        // give 612.
                        marginInfo.topMargin = reViewPos.bottom + iMarginTopToWidget;
                        if (iFixRightMargin != -1)
                            marginInfo.rightMargin = iFixRightMargin;
                        if (iFixTopMargin != -1)
                            marginInfo.topMargin = iFixTopMargin;
                    }
                });
                if (null != iOuterMethod) {
                    mHighLight.addClickCallback(new HighLight.OnClickCallback() {
                        @Override
                        public void onClick() {
                            iOuterMethod.dealAfterDisappear();
                        }
                    });
                }

                mHighLight.shadow(true);
                mHighLight.maskColor(0x50000000);
                mHighLight.show();
                if (null != iOuterMethod) {
                    iOuterMethod.dealAfterAppear();
                }
            } else {
                if (null != iOuterMethod) {
                    iOuterMethod.dealNotNeedAppear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return mHighLight;
        }
    }

    /**
     * This places the bubble below the anchor, aligned from the left. The left edge sits 20dp left
     * of the anchor's centre, with the same clamp to 1.
     */
    public static HighLight showBubbleLeftBottom(HighLight mHighLight, final Context mcontext, final int iScreenWidth,
                                                 final View widgetView, int bubbleLayoutID, final int iMarginTopToWidget,
                                                 final boolean isShowBubble, final int iFixTopMargin,
                                                 final int iFixLeftMargin, final IOuterMethod iOuterMethod) {
        try {
            if (isShowBubble) {
                mHighLight = (null == mHighLight) ? new HighLight(mcontext) : mHighLight;

                mHighLight.addHighLight(widgetView.getId(), bubbleLayoutID, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float iLeftMarginToView, float iTopMarginToView, RectF reViewPos, HighLight.MarginInfo marginInfo) {
                        int[] location = new int[2];
                        widgetView.getLocationInWindow(location);
                        int iX = location[0]; //x轴

                        int iLeftMargin = iX + widgetView.getWidth() / 2 - DensityUtil.dip2px(mcontext, 20);
                        marginInfo.leftMargin = (iLeftMargin < 1) ? 1 : iLeftMargin;

                        marginInfo.topMargin = reViewPos.bottom + iMarginTopToWidget;
                        if (iFixLeftMargin != -1)
                            marginInfo.leftMargin = iFixLeftMargin;
                        if (iFixTopMargin != -1)
                            marginInfo.topMargin = iFixTopMargin;
                    }
                });
                if (null != iOuterMethod) {
                    mHighLight.addClickCallback(new HighLight.OnClickCallback() {
                        @Override
                        public void onClick() {
                            iOuterMethod.dealAfterDisappear();
                        }
                    });
                }

                mHighLight.shadow(true);
                mHighLight.maskColor(0x50000000);
                mHighLight.show();
                if (null != iOuterMethod) {
                    iOuterMethod.dealAfterAppear();
                }
            } else {
                if (null != iOuterMethod) {
                    iOuterMethod.dealNotNeedAppear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return mHighLight;
        }
    }

    /**
     * This centres the bubble horizontally under the anchor, using the caller's figure for half
     * the bubble layout's width.
     */
    public static HighLight showBubbleBottom(HighLight mHighLight, final Context mcontext, final int iScreenWidth,
                                             final View widgetView, int bubbleLayoutID, final int iMarginTopToWidget,
                                             final int ibubbleHalfWidth,
                                             final boolean isShowBubble, final int iFixTopMargin,
                                             final int iFixLeftMargin, final IOuterMethod iOuterMethod) {
        try {
            if (isShowBubble) {
                mHighLight = (null == mHighLight) ? new HighLight(mcontext) : mHighLight;

                mHighLight.addHighLight(widgetView.getId(), bubbleLayoutID, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float iLeftMarginToView, float iTopMarginToView,
                                       RectF reViewPos, HighLight.MarginInfo marginInfo) {
                        int[] location = new int[2];
                        widgetView.getLocationInWindow(location);
                        int iX = location[0]; //x轴

                        // The value is the anchor's centre minus half the bubble width. For
                        // example, iX 300, width 200 and half-width 150 give 300+100-150 = 250; a
                        // bubble that would start left of 1 is clamped to 1.
                        int iLeftMargin = iX + widgetView.getWidth() / 2 - ibubbleHalfWidth;
                        marginInfo.leftMargin = (iLeftMargin < 1) ? 1 : iLeftMargin;

                        marginInfo.topMargin = reViewPos.bottom + iMarginTopToWidget;
                        if (iFixLeftMargin != -1)
                            marginInfo.leftMargin = iFixLeftMargin;
                        if (iFixTopMargin != -1)
                            marginInfo.topMargin = iFixTopMargin;
                    }
                });
                if (null != iOuterMethod) {
                    mHighLight.addClickCallback(new HighLight.OnClickCallback() {
                        @Override
                        public void onClick() {
                            iOuterMethod.dealAfterDisappear();
                        }
                    });
                }

                mHighLight.shadow(true);
                mHighLight.maskColor(0x50000000);
                mHighLight.show();
                if (null != iOuterMethod) {
                    iOuterMethod.dealAfterAppear();
                }
            } else {
                if (null != iOuterMethod) {
                    iOuterMethod.dealNotNeedAppear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return mHighLight;
        }
    }

    /**
     * These are the caller's hooks for a bubble's lifecycle. Each method calls at most one of
     * dealAfterAppear or dealNotNeedAppear per call, and registers dealAfterDisappear for taps on
     * the overlay.
     */
    public interface IOuterMethod {
        void dealAfterAppear();

        void dealAfterDisappear();

        void dealNotNeedAppear();
    }
}
