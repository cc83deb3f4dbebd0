/*
 * Binds the views of ClawActivity's layout into the activity's fields and connects six of those
 * views to click handlers on the activity. It then undoes all of this in unbind. The one-argument
 * constructor looks up views under the window's decor view, so the activity's content view must
 * already be set. Each required lookup throws if its view is absent or has the wrong type. The six
 * clickable views are also kept in this object's own fields so unbind can detach their listeners.
 * unbind may run once; a second call throws.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class ClawActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value is how unbind detects that the bindings
   * were already cleared.
   */
  private ClawActivity target;

  /**
   * This field and the five view fields below keep each view that received a click listener, so
   * unbind can remove exactly those listeners without looking the views up again.
   */
  private View rlCategoryView;

  private View ivPermissionView;

  private View tvReturnView;

  private View tvSaveView;

  private View tvPreviewView;

  private View tvConventionView;

  public ClawActivity_ViewBinding(ClawActivity target) {
    // Uses the decor view as the search root, so this constructor only finds views once
    // setContentView has run on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public ClawActivity_ViewBinding(final ClawActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvCategoryText = Utils.findRequiredViewAsType(source, R.id.tv_category_text, "field 'tvCategoryText'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.ivDirect = Utils.findRequiredViewAsType(source, R.id.iv_direct, "field 'ivDirect'", ImageView.class);
    View view;
    // The description string is used only in the exception message if the view is missing, naming
    // both the field and the handler that depend on it.
    view = Utils.findRequiredView(source, R.id.rl_category, "field 'rlCategory' and method 'onRlCategoryClicked'");
    target.rlCategory = Utils.castView(view, R.id.rl_category, "field 'rlCategory'", RelativeLayout.class);
    rlCategoryView = view;
    // A debouncing listener drops a second click that arrives before the first one's reset is
    // posted back to the main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlCategoryClicked();
      }
    });
    target.tvPermission = Utils.findRequiredViewAsType(source, R.id.tv_permission, "field 'tvPermission'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_permission, "field 'ivPermission' and method 'onIvPermissionClicked'");
    target.ivPermission = Utils.castView(view, R.id.iv_permission, "field 'ivPermission'", ImageView.class);
    ivPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvPermissionClicked();
      }
    });
    target.rlPermission = Utils.findRequiredViewAsType(source, R.id.rl_permission, "field 'rlPermission'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_return, "field 'tvReturn' and method 'onTvReturnClicked'");
    target.tvReturn = Utils.castView(view, R.id.tv_return, "field 'tvReturn'", TextView.class);
    tvReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvReturnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onTvSaveClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSaveClicked();
      }
    });
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_preview, "field 'tvPreview' and method 'onTvPreviewClicked'");
    target.tvPreview = Utils.castView(view, R.id.tv_preview, "field 'tvPreview'", TextView.class);
    tvPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvPreviewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_convention, "field 'tvConvention' and method 'onTvConventionClicked'");
    target.tvConvention = Utils.castView(view, R.id.tv_convention, "field 'tvConvention'", TextView.class);
    tvConventionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvConventionClicked();
      }
    });
    target.cvAdContainer = Utils.findRequiredViewAsType(source, R.id.cv_ad_container, "field 'cvAdContainer'", CardView.class);
  }

  @Override
  public void unbind() {
    ClawActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the activity's fields are nulled, so any later unbind
    // call hits the guard above.
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.tvCategoryText = null;
    target.tvCategory = null;
    target.ivDirect = null;
    target.rlCategory = null;
    target.tvPermission = null;
    target.ivPermission = null;
    target.rlPermission = null;
    target.tvReturn = null;
    target.tvSave = null;
    target.flContainer = null;
    target.ivIcon = null;
    target.tvTip = null;
    target.tvPreview = null;
    target.tvConvention = null;
    target.cvAdContainer = null;

    // Removing each listener stops the views from keeping the anonymous listener, and through it
    // the activity, reachable after unbind.
    rlCategoryView.setOnClickListener(null);
    rlCategoryView = null;
    ivPermissionView.setOnClickListener(null);
    ivPermissionView = null;
    tvReturnView.setOnClickListener(null);
    tvReturnView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    tvPreviewView.setOnClickListener(null);
    tvPreviewView = null;
    tvConventionView.setOnClickListener(null);
    tvConventionView = null;
  }
}
