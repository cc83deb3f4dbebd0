/*
 * Lets the data binding library turn a layout resource id and an inflated root view into the
 * generated binding object for that layout. getDataBinder first maps the resource id to a small
 * internal constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against
 * the one expected tag string for that layout and builds the matching binding class. getLayoutId
 * runs the reverse path from tag string to resource id, and convertBrIdToString turns property ids
 * back into names. Adding a layout means keeping the constant, both lookup tables and the switch
 * case in step.
 */
package com.obvetro.client;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvetro.client.databinding.ActivityArticleVideoBindingImpl;
import com.obvetro.client.databinding.ActivityChooseVideoBindingImpl;
import com.obvetro.client.databinding.ActivityChooseVideoCoverBindingImpl;
import com.obvetro.client.databinding.ActivityMyDiaryBindingImpl;
import com.obvetro.client.databinding.ActivitySignInBindingImpl;
import com.obvetro.client.databinding.ActivitySingleVideoBindingImpl;
import com.obvetro.client.databinding.ActivityToolsBindingImpl;
import com.obvetro.client.databinding.ActivityVideoPreviewBindingImpl;
import com.obvetro.client.databinding.ActivityVideoUploadBindingImpl;
import com.obvetro.client.databinding.FragmentArticleVideoBindingImpl;
import com.obvetro.client.databinding.ItemMyDiaryBindingImpl;
import com.obvetro.client.databinding.LayoutLoginPrivacyConfirmBindingImpl;
import com.obvetro.client.databinding.LayoutNoNetworkDbBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is
   * reserved to mean the layout is not registered here.
   */
  private static final int LAYOUT_ACTIVITYARTICLEVIDEO = 1;

  private static final int LAYOUT_ACTIVITYCHOOSEVIDEO = 2;

  private static final int LAYOUT_ACTIVITYCHOOSEVIDEOCOVER = 3;

  private static final int LAYOUT_ACTIVITYMYDIARY = 4;

  private static final int LAYOUT_ACTIVITYSIGNIN = 5;

  private static final int LAYOUT_ACTIVITYSINGLEVIDEO = 6;

  private static final int LAYOUT_ACTIVITYTOOLS = 7;

  private static final int LAYOUT_ACTIVITYVIDEOPREVIEW = 8;

  private static final int LAYOUT_ACTIVITYVIDEOUPLOAD = 9;

  private static final int LAYOUT_FRAGMENTARTICLEVIDEO = 10;

  private static final int LAYOUT_ITEMMYDIARY = 11;

  private static final int LAYOUT_LAYOUTLOGINPRIVACYCONFIRM = 12;

  private static final int LAYOUT_LAYOUTNONETWORKDB = 13;

  /**
   * Holds thirteen entries, one per registered layout, keyed by resource id and valued by the
   * internal constant above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // Filled once when the class initializes, so every lookup in getDataBinder sees the complete
    // table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_article_video, LAYOUT_ACTIVITYARTICLEVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_video, LAYOUT_ACTIVITYCHOOSEVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_video_cover, LAYOUT_ACTIVITYCHOOSEVIDEOCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_diary, LAYOUT_ACTIVITYMYDIARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign_in, LAYOUT_ACTIVITYSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_single_video, LAYOUT_ACTIVITYSINGLEVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tools, LAYOUT_ACTIVITYTOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_preview, LAYOUT_ACTIVITYVIDEOPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_upload, LAYOUT_ACTIVITYVIDEOUPLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_article_video, LAYOUT_FRAGMENTARTICLEVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_diary, LAYOUT_ITEMMYDIARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_login_privacy_confirm, LAYOUT_LAYOUTLOGINPRIVACYCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_no_network_db, LAYOUT_LAYOUTNONETWORKDB);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layoutId comes back as 0, fails the check below and falls through to return
    // null instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout variant that was inflated, so a registered layout
      // whose view carries no tag is treated as an error rather than a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag, the layout name with a "_0" suffix. For example,
      // R.layout.activity_tools maps to 7, and the tag "layout/activity_tools_0" yields an
      // ActivityToolsBindingImpl. Any other tag for that layout throws IllegalArgumentException
      // with the received tag in the message.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYARTICLEVIDEO: {
          if ("layout/activity_article_video_0".equals(tag)) {
            return new ActivityArticleVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_article_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSEVIDEO: {
          if ("layout/activity_choose_video_0".equals(tag)) {
            return new ActivityChooseVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSEVIDEOCOVER: {
          if ("layout/activity_choose_video_cover_0".equals(tag)) {
            return new ActivityChooseVideoCoverBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_video_cover is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYDIARY: {
          if ("layout/activity_my_diary_0".equals(tag)) {
            return new ActivityMyDiaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_diary is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGNIN: {
          if ("layout/activity_sign_in_0".equals(tag)) {
            return new ActivitySignInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sign_in is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSINGLEVIDEO: {
          if ("layout/activity_single_video_0".equals(tag)) {
            return new ActivitySingleVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_single_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOOLS: {
          if ("layout/activity_tools_0".equals(tag)) {
            return new ActivityToolsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tools is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOPREVIEW: {
          if ("layout/activity_video_preview_0".equals(tag)) {
            return new ActivityVideoPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOUPLOAD: {
          if ("layout/activity_video_upload_0".equals(tag)) {
            return new ActivityVideoUploadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_upload is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTARTICLEVIDEO: {
          if ("layout/fragment_article_video_0".equals(tag)) {
            return new FragmentArticleVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_article_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYDIARY: {
          if ("layout/item_my_diary_0".equals(tag)) {
            return new ItemMyDiaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_diary is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOGINPRIVACYCONFIRM: {
          if ("layout/layout_login_privacy_confirm_0".equals(tag)) {
            return new LayoutLoginPrivacyConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_login_privacy_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNONETWORKDB: {
          if ("layout/layout_no_network_db_0".equals(tag)) {
            return new LayoutNoNetworkDbBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_no_network_db is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP, since every registered
    // case either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This overload takes several root views. A null or empty array returns null before any lookup
    // is attempted.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and it must be non-null for a registered layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a registered layout with a tagged first view still falls
      // through to return null, as does an unregistered one.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value returned for an unknown tag, so callers treat both as no
    // matching layout.
    if (tag == null) {
      return 0;
    }
    // Looks up the tag string in the reverse table; for example "layout/item_my_diary_0" gives
    // R.layout.item_my_diary, and a tag that is not listed gives null and then 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 through 4, because SparseArray.get yields null for
    // absent keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds a single mapper from the data binding base adapters library, returned so that
    // library's mapper is consulted alongside this one.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps property ids back to their names; the keys and names must match the constants in BR or
   * names will be reported wrongly.
   */
  private static class InnerBrLookup {
    /**
     * Built when InnerBrLookup is first used, which follows from Java initializing a nested class
     * only on first access.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "contentClickListener");
      sKeys.put(2, "isNightMode");
      sKeys.put(3, "state");
      sKeys.put(4, "vm");
    }
  }

  /**
   * Reverse table from tag string to layout resource id, whose keys are the same strings the
   * getDataBinder cases compare against.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Sized for the same thirteen layouts as INTERNAL_LAYOUT_ID_LOOKUP; a tag added to only one of
     * the two tables breaks the round trip between them.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_article_video_0", R.layout.activity_article_video);
      sKeys.put("layout/activity_choose_video_0", R.layout.activity_choose_video);
      sKeys.put("layout/activity_choose_video_cover_0", R.layout.activity_choose_video_cover);
      sKeys.put("layout/activity_my_diary_0", R.layout.activity_my_diary);
      sKeys.put("layout/activity_sign_in_0", R.layout.activity_sign_in);
      sKeys.put("layout/activity_single_video_0", R.layout.activity_single_video);
      sKeys.put("layout/activity_tools_0", R.layout.activity_tools);
      sKeys.put("layout/activity_video_preview_0", R.layout.activity_video_preview);
      sKeys.put("layout/activity_video_upload_0", R.layout.activity_video_upload);
      sKeys.put("layout/fragment_article_video_0", R.layout.fragment_article_video);
      sKeys.put("layout/item_my_diary_0", R.layout.item_my_diary);
      sKeys.put("layout/layout_login_privacy_confirm_0", R.layout.layout_login_privacy_confirm);
      sKeys.put("layout/layout_no_network_db_0", R.layout.layout_no_network_db);
    }
  }
}
