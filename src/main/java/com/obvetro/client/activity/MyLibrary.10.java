package com.obvetro.client.activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.adapter.MyBookListAdapter;
import com.obvetro.client.adapter.MyFollowListAdapter;
import com.obvetro.client.adapter.MyLibraryListAdapter;
import com.obvetro.client.adapter.RecentReadAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.PromptTitDialogThree;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;

/**
 * Library activity. This part switches every themed view between the day and night look.
 */
public class MyLibrary extends ActivityBase {
	public MyLibraryListAdapter listItemAdapter;
	public TextView footertxtloading;
	public RelativeLayout layout_classlist;
	/**
	 * Every entry is reset to full opacity in both themes, so no element may be null when the
	 * theme is applied.
	 */
	ImageView[] imgDegrees;
	public TextView tit_text;
	private EssayListAdapter listItemAdapterEssay;
	public String CategoryID;
	RelativeLayout layout_line_delete;
	TextView txtWriteArticle;
	TextView txtWriteEssay;
	AutoAlphaImageButton btn_SearchMylib;
	AutoAlphaImageButton btn_help;
	AutoAlphaImageButton btn_message;
	ImageView imgWriteMenuTop;
	LinearLayout layoutNoNetWorkTip;
	LinearLayout layoutNoNetWorkTip_1;
	RelativeLayout layoutWriteMenuSub;
	private LinearLayout llNoData;
	private PullToRefreshListView mPullRefreshListView;
	private ListView list;
	private RecentReadAdapter recentReadAdapter;

	private RelativeLayout layoutFolderVirtualTop;
	private RelativeLayout layoutFolderVirtual;
	private ImageView imgFloderVirtual;
	private TextView txtFolderNameVirtual;
	
	private ImageButton imgReturnTop;
 
	private Button btnTryRefresh;
	private TextView txtTryRefresh;

	/**
	 * The styling code checks this list's size to decide whether the batch action icons and labels
	 * show their active look. It must be non-null before the first theme change.
	 */
	public ArrayList<String> arrDeleteArtID;

	private LinearLayout layoutMoreMenuSub;
	ImageView imageUserHead;
	ImageView imageuser_bg;
	private ImageView imgMoreMenuTop;
	private ImageView imgGender;
	private TextView txtReadHistory;
	private TextView txtMyDownload;
	private TextView txtUsingHelp;
	private TextView txtFeedBack;
	private TextView txtExit;
	
	private View vDividerHeader;
	
	private RelativeLayout rlTabFollow;
	private RelativeLayout rlTabFollow1;
	private TextView tvTabBook;
	private TextView tvTabBook1;
	
	private ImageView btnPreference;
	private TextView txtPreference;
	
	PromptTitDialogThree dialogChoosePermission;
	
	private MyFollowListAdapter listItemAdapterFollow;
	
	private LinearLayout llTab1;
	private TextView tvTabArt;
	private TextView tvTabArt1;
	private TextView tvTabEssay;
	private TextView tvTabEssay1;
	private TextView tvTabFollow;
	
	private TextView tvMyWallet;
	private TextView tvActivityData;
	private ImageView ivMyWallet;
	private ImageView ivActivityData;
	
	private TextView txtLoginTip;
	
	private ImageView imgPermissionManager;
	private TextView txtPermissionManager;
	
	private TextView txtBatchDeleteArticle;
	private TextView txtBatchMoveArticle;
	
	private ImageView imgBatchDeleteArticle;
	private ImageView imgBatchMoveArticle;
	
	private TextView txtDownloadArticle;
	private ImageView imgDownloadArticle;
	
	private TextView txtHorizontalLineEmoji;
	
	private TextView tvHelpArticleTitle;
	private TextView tvHelpArticleTip1;
	private TextView tvHelpArticleTip2;
	private TextView tvHelpArticleTip3;

    private TextView tvHelpEssayTitle;
    private TextView tvHelpEssayTip1;
    private TextView tvHelpEssayTip2;
    private TextView tvHelpEssayTip3;
	
	private LinearLayout llHelpContainer;
	private TextView txtFolderNoArtShow;
	private EditText editTextReply;
	private Button btnSend;
	private RelativeLayout layoutInput;
	
	private TextView txtFolderName;
	private ImageView imgFloder;
	private RelativeLayout layoutFolder;
	
	private TextView btn_Edit;
	private RelativeLayout layoutRelRefresh;
	private ImageView imgTryRefresh;
	
	private RelativeLayout rlRecyclerView;
	
	private MyBookListAdapter myBookListAdapter;

	private View footerView;
	private TextView viewNightMode;

	private View divider1;
	private View divider2;
	private View divider3;
	private View divider4;
	private View divider5;
	private View divider6;
	private View divider7;


	/**
	 * Applies the day or night look to every view on this screen. "0" selects day, and any other
	 * value selects night. The order is super first, then the per-theme branch, then the tab
	 * restyle, the adapter refresh and the open dialog. All views not guarded by a null check must
	 * already be bound before this runs.
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode)
	{
		// One try block covers the whole body. A failure at any step leaves the earlier steps
		// applied and skips the rest, including the tab restyle and the adapter refresh at the
		// end.
		try
		{
			// The base class is styled first, so any value set below for the same view takes
			// precedence.
			super.setResourceByIsNightMode(IsNightMode);
			
			
			setTabBottomStyle(0);
			
			// A null IsNightMode throws here. Only the base class styling and the call above will
			// have been applied.
			if (IsNightMode.equals("0"))
			{
				for (int i = 0; i < imgDegrees.length; i++)
				{
					imgDegrees[i].setAlpha((float) 1);
				}

				// The overlay view is hidden in day mode and shown in night mode.
				viewNightMode.setVisibility(View.GONE);
				
				tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
				layout_line_delete.setBackgroundColor(0xfff9f9f9);
				// The avatar is replaced only when userID is "0". Any other user keeps the head
				// image already loaded.
				if (userID.equals("0"))
				{
					imageUserHead.setImageResource(R.drawable.ic_head_default);
				}
				
				imgReturnTop.setBackgroundResource(R.drawable.btn_mylib_return_top);
				
				layoutFolderVirtualTop.setBackgroundResource(R.drawable.shape_layout_mylib_folder_bg);
				layoutFolderVirtual.setBackgroundColor(Color.parseColor("#efeff4"));
				layoutFolder.setBackgroundResource(R.drawable.shape_layout_mylib_folder_bg);
				imgFloderVirtual.setAlpha(1.0f);
				imgFloder.setAlpha(1.0f);
				txtFolderName.setTextColor(getResources().getColor(R.color.color_txt_type_3));
				txtFolderNameVirtual.setTextColor(getResources().getColor(R.color.color_txt_type_3));
				
				list.setBackgroundColor(Color.parseColor("#efeff4"));
				
				// The batch action icons and texts switch to their active variants as soon as at
				// least one ID is in arrDeleteArtID. An empty list gives the grey variants.
				if(arrDeleteArtID.size() > 0)
				{
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move_checked);
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_checked);
					
					txtBatchDeleteArticle.setTextColor(Color.parseColor("#333333"));
					txtBatchMoveArticle.setTextColor(Color.parseColor("#333333"));
					
					txtDownloadArticle.setTextColor(Color.parseColor("#333333"));
					imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_checked);
					
					// With ids selected, the permission entry looks active when the category value
					// is null or "1". Any other non-null value gives the inactive look.
					String IsVisiable = cache.GetCategoryIsVisiable(CategoryID);
					if (IsVisiable != null&&!IsVisiable.equals("1"))
					{
						imgPermissionManager.setImageResource(R.drawable.ic_permission_manager);
						txtPermissionManager.setTextColor(Color.parseColor("#999999"));
					}
					else
					{
						imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_checked);
						txtPermissionManager.setTextColor(Color.parseColor("#333333"));
					}
					
				}
				else
				{
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move);
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete);
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager);
					
					txtBatchDeleteArticle.setTextColor(Color.parseColor("#999999"));
					txtBatchMoveArticle.setTextColor(Color.parseColor("#999999"));
					txtPermissionManager.setTextColor(Color.parseColor("#999999"));
					
					txtDownloadArticle.setTextColor(Color.parseColor("#999999"));
					imgDownloadArticle.setImageResource(R.drawable.ic_choose_download);
				}

				// The pull-to-refresh list and the footer views may not exist yet, so they are
				// checked for null. Every other view is assumed to be bound.
				if(mPullRefreshListView!=null)
					mPullRefreshListView.setBackgroundColor(0xfff5f5f5);
				
				imageuser_bg.setVisibility(View.INVISIBLE);
				imageUserHead.setBackgroundResource(R.drawable.shape_treeparty);
				btn_Edit.setTextColor(Color.parseColor("#000000"));
				
				imgWriteMenuTop.setBackgroundResource(R.drawable.write_menu_top);
				layoutWriteMenuSub.setBackgroundResource(R.drawable.write_menu_bg);
				layoutMoreMenuSub.setBackgroundResource(R.drawable.shape_mylib_more_menu_bg);
				txtWriteArticle.setTextColor(Color.parseColor("#ffffff"));
				txtWriteEssay.setTextColor(Color.parseColor("#ffffff"));
				
				imgGender.setAlpha(1.0f);

				txtReadHistory.setTextColor(Color.parseColor("#ffffff"));
				txtMyDownload.setTextColor(Color.parseColor("#ffffff"));
				txtUsingHelp.setTextColor(Color.parseColor("#ffffff"));
				txtFeedBack.setTextColor(Color.parseColor("#ffffff"));
				txtExit.setTextColor(Color.parseColor("#ffffff"));

				imgMoreMenuTop.setBackgroundResource(R.drawable.write_menu_top);
				// Dividers are removed in both themes, so switching theme never brings the list's
				// own divider back.
				list.setDivider(null);
				list.setDividerHeight(0);
				
				if (this.footerView != null)
					this.footerView.setBackgroundColor(Color.parseColor("#F5F5F5"));
				if (this.footertxtloading != null)
					this.footertxtloading.setTextColor(MyApplication.getMyApplication()
							.getResources().getColor(R.color.btn_button_text));
				
				layoutNoNetWorkTip.setBackgroundColor(0xffffe5e5);
				layoutNoNetWorkTip_1.setBackgroundColor(0xffffe5e5);
				
				llTab1.setBackgroundColor(0xff2b2c30);
				txtPreference.setTextColor(Color.parseColor("#FFFFFFFF"));
				btnPreference.setAlpha(1.0f);
				btnSend.setBackgroundResource(R.drawable.shape_essaypage_btn_send);
				btnSend.setTextColor(Color.parseColor("#000000"));
				txtHorizontalLineEmoji.setBackgroundColor(Color.parseColor("#dddddd"));
				editTextReply.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				editTextReply.setTextColor(Color.parseColor("#000000"));
				layoutInput.setBackgroundColor(Color.parseColor("#ffffff"));
				
				ivMyWallet.setAlpha(1.0f);
				ivActivityData.setAlpha(1.0f);
				
				tvMyWallet.setTextColor(Color.parseColor("#ffffff"));
				tvActivityData.setTextColor(Color.parseColor("#ffffff"));
				
				
				divider1.setBackgroundColor(0xff666666);
				divider2.setBackgroundColor(0xff666666);
				divider3.setBackgroundColor(0xff666666);
				divider4.setBackgroundColor(0xff666666);
				divider5.setBackgroundColor(0xff666666);
				divider6.setBackgroundColor(0xff666666);
				divider7.setBackgroundColor(0xff666666);
				
				txtLoginTip.setTextColor(Color.WHITE);	
				
				tvTabArt.setBackgroundResource(R.drawable.selector_library_tab_left);
				tvTabArt1.setBackgroundResource(R.drawable.selector_library_tab_left_virtual);
				
				// The book tab takes the center shape while the follow tab is visible and the
				// right-end shape when it is not. This keeps the rounded edge on the last visible
				// tab.
				if(rlTabFollow.getVisibility()==View.VISIBLE){
					tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_center);
					tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_center_virtual);
				}
				else{
					tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_right);
					tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_right_virtual);
				}

				tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center);
				tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_virtual);
		
				// The follow tab always takes the right-end shape. It is only styled here, and its
				// visibility is not changed.
				rlTabFollow.setBackgroundResource(R.drawable.selector_library_tab_right);
				rlTabFollow1.setBackgroundResource(R.drawable.selector_library_tab_right_virtual);
				
				vDividerHeader.setBackgroundColor(0xffd8d8d8);
				
				llHelpContainer.setBackgroundColor(Color.WHITE);
				tvHelpArticleTitle.setTextColor(0xff333333);
				tvHelpArticleTip1.setTextColor(0xff8e8e93);
				tvHelpArticleTip2.setTextColor(0xff8e8e93);
				tvHelpArticleTip3.setTextColor(0xff8e8e93);

                tvHelpEssayTitle.setTextColor(0xff333333);
                tvHelpEssayTip1.setTextColor(0xff8e8e93);
                tvHelpEssayTip2.setTextColor(0xff8e8e93);
                tvHelpEssayTip3.setTextColor(0xff8e8e93);

				llNoData.setBackgroundColor(0xffffffff);
				txtFolderNoArtShow.setTextColor(Color.parseColor("#999999"));

				layoutRelRefresh.setBackgroundColor(0xffffffff);
				txtTryRefresh.setTextColor(0xffaaa7a7);
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh);

                rlRecyclerView.setBackgroundColor(0xffffffff);
				
				btn_message.setBackgroundResource(R.drawable.ic_my_lib_message);
				btn_SearchMylib.setBackgroundResource(R.drawable.mylib_search);
				btn_help.setBackgroundResource(R.drawable.ic_my_lib_more);
				
			}
			else
			{
				for (int i = 0; i < imgDegrees.length; i++)
				{
					imgDegrees[i].setAlpha((float) 1);
				}

				// The night branch uses color resources where the day branch uses literal ARGB
				// values. setBackgroundResource is used with R.color ids for that reason.
				viewNightMode.setVisibility(View.VISIBLE);

				tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
				layout_line_delete.setBackgroundResource(R.color.bg_level_2_night);
				if (userID.equals("0"))
				{
					imageUserHead.setImageResource(R.drawable.touxiang_1);
				}
				
				
				layoutFolderVirtualTop.setBackgroundResource(R.drawable.shape_layout_mylib_folder_bg_1);
				layoutFolderVirtual.setBackgroundResource(R.color.bg_level_1_night);
				layoutFolder.setBackgroundResource(R.drawable.shape_layout_mylib_folder_bg_1);
				// Folder icons are dimmed to 40% opacity at night and restored to full opacity in
				// the day branch.
				imgFloderVirtual.setAlpha((float) 0.4);
				imgFloder.setAlpha((float) 0.4);
				txtFolderName.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtFolderNameVirtual.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				imgReturnTop.setBackgroundResource(R.drawable.btn_mylib_return_top_1);
				
				// This has the same selection rule as the day branch, with the night variants of
				// the same drawables.
				if(arrDeleteArtID.size() > 0)
				{
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move_checked_1);
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_checked_1);
					
					txtBatchDeleteArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
					txtBatchMoveArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
					
					txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
					imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_checked_1);
					
					String IsVisiable = cache.GetCategoryIsVisiable(CategoryID);
					// A null value or "1" gives the checked permission icon, and any other value
					// gives the plain one. This matches the day branch.
					if (IsVisiable != null&&!IsVisiable.equals("1"))
					{
						imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_1);
						txtPermissionManager.setTextColor(getResources().getColor(R.color.text_tit_night));
					}
					else
					{
						imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_checked_1);
						txtPermissionManager.setTextColor(getResources().getColor(R.color.text_other_night));
					}
					
				}
				else
				{
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move_1);
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_1);
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_1);
					
					txtBatchDeleteArticle.setTextColor(getResources().getColor(R.color.text_other_night));
					txtBatchMoveArticle.setTextColor(getResources().getColor(R.color.text_other_night));
					txtPermissionManager.setTextColor(getResources().getColor(R.color.text_other_night));
					
					txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_other_night));
					imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_1);
				}
				
				
				txtReadHistory.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtMyDownload.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtUsingHelp.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtFeedBack.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtExit.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				imgMoreMenuTop.setBackgroundResource(R.drawable.write_menu_top_1);
				
				btn_Edit.setTextColor(getResources().getColor(R.color.text_tit_night));
				imageuser_bg.setVisibility(View.VISIBLE);
				imageUserHead.setBackgroundResource(R.drawable.shape_treeparty_1);
				
				imgWriteMenuTop.setBackgroundResource(R.drawable.write_menu_top_1);
				layoutWriteMenuSub.setBackgroundResource(R.drawable.write_menu_bg_1);
				layoutMoreMenuSub.setBackgroundResource(R.drawable.shape_mylib_more_menu_bg_1);
				txtWriteArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtWriteEssay.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				// The gender icon is dimmed at night. The day branch restores it to full opacity.
				imgGender.setAlpha(0.4f);
				
				tvMyWallet.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvActivityData.setTextColor(getResources().getColor(R.color.text_tit_night));

				
				divider1.setBackgroundResource(R.color.line_night);
				divider2.setBackgroundResource(R.color.line_night);
				divider3.setBackgroundResource(R.color.line_night);
				divider4.setBackgroundResource(R.color.line_night);
				divider5.setBackgroundResource(R.color.line_night);
				divider6.setBackgroundResource(R.color.line_night);
				divider7.setBackgroundResource(R.color.line_night);
				
				// At night the main tabs and the mirrored "1" tabs share the same selector. In day
				// mode the mirrored tabs use separate "_virtual" drawables.
				tvTabArt.setBackgroundResource(R.drawable.selector_library_tab_left_1);
				tvTabArt1.setBackgroundResource(R.drawable.selector_library_tab_left_1);
				
				// This is the same rule as in day mode: the right-end shape goes on the book tab
				// only while the follow tab is hidden.
				if(rlTabFollow.getVisibility()==View.VISIBLE){
					tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_center_1);
					tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_center_1);
				}
				else{
					tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_right_1);
					tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_right_1);
				}

				tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center_1);
				tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_1);
		
				rlTabFollow.setBackgroundResource(R.drawable.selector_library_tab_right_1);
				rlTabFollow1.setBackgroundResource(R.drawable.selector_library_tab_right_1);
				
				vDividerHeader.setBackgroundResource(R.color.line_night);

				// This applies the same null guards as the day branch, for views that may not have
				// been created yet.
				if(mPullRefreshListView!=null)
					mPullRefreshListView.setBackgroundResource(R.color.bg_level_1_night);
				list.setBackgroundResource(R.color.bg_level_1_night);
				layout_classlist.setBackgroundResource(R.color.bg_level_1_night);
				list.setDivider(null);
				list.setDividerHeight(0);
				if (this.footerView != null)
					this.footerView.setBackgroundResource(R.color.bg_level_1_night);
				if (this.footertxtloading != null)
					this.footertxtloading.setTextColor(getResources().getColor(
							R.color.text_other_night));

				layoutNoNetWorkTip.setBackgroundColor(0xffd2bdbe);
				layoutNoNetWorkTip_1.setBackgroundColor(0xffd2bdbe);
				
				
				llTab1.setBackgroundResource(R.color.bg_level_1_night);
				txtPreference.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				btnSend.setBackgroundResource(R.drawable.shape_essaypage_btn_send_1);
				btnSend.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				txtHorizontalLineEmoji.setBackgroundResource(R.color.line_night);
				editTextReply.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				editTextReply.setTextColor(getResources().getColor(R.color.text_tit_night));
				layoutInput.setBackgroundResource(R.color.bg_level_2_night);
				
				llHelpContainer.setBackgroundResource(R.color.bg_level_3_night);

				tvHelpArticleTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvHelpArticleTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvHelpArticleTip2.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvHelpArticleTip3.setTextColor(getResources().getColor(R.color.text_tip_night));

				tvHelpEssayTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvHelpEssayTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvHelpEssayTip2.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvHelpEssayTip3.setTextColor(getResources().getColor(R.color.text_tip_night));

				llNoData.setBackgroundResource(R.color.bg_level_3_night);
				txtFolderNoArtShow.setTextColor(getResources().getColor(R.color.text_tit_night));

				layoutRelRefresh.setBackgroundResource(R.color.bg_level_3_night);
				txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);

                rlRecyclerView.setBackgroundResource(R.color.bg_level_3_night);
                
				btn_message.setBackgroundResource(R.drawable.ic_my_lib_message_1);
				btn_SearchMylib.setBackgroundResource(R.drawable.mylib_search_1);
				btn_help.setBackgroundResource(R.drawable.ic_my_lib_more_1);
			}
			
			// re-apply the styling of the currently selected tab
			if(tvTabArt.isSelected()){
				// The tab backgrounds were reset above, so the selected tab is styled again. The
				// checks run in the order article, essay, follow, book, and only the first
				// selected one is applied. If none is selected, no tab is restyled.
				changeTabUI(1);
			}
			else if(tvTabEssay.isSelected()){
				changeTabUI(2);
			}
			else if(tvTabFollow.isSelected()){
				changeTabUI(3);
			}
			else if(tvTabBook.isSelected()){
				changeTabUI(4);
			}
			
			// Rows already on screen keep their old colors until they are bound again. Every
			// existing adapter is refreshed so its rows pick up the new theme. An adapter that has
			// not been created yet is skipped.
			if(listItemAdapter!=null) listItemAdapter.notifyDataSetChanged();
			if(listItemAdapterEssay!=null) listItemAdapterEssay.notifyDataSetChanged();
			if(listItemAdapterFollow!=null) listItemAdapterFollow.notifyDataSetChanged();
			if(myBookListAdapter!=null) myBookListAdapter.notifyDataSetChanged();
			if(recentReadAdapter!=null) recentReadAdapter.notifyDataSetChanged();
			
			// Only a dialog that is currently showing is restyled. One created later has to take
			// the theme itself.
			if(dialogChoosePermission!=null && dialogChoosePermission.isShowing()){
				dialogChoosePermission.setDialogIsNightMode();
			}

		} catch (Exception ex) {
			// The error is only printed, so the screen can end up partly styled.
			ex.printStackTrace();
		}
	}
}
