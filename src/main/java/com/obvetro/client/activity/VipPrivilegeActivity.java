/*
 * Shows a swipeable page for each VIP privilege. onCreate reads the requested Privilege and an
 * origin code from the launching Intent. initData then fills an ordered list of PrivilegeInfo
 * entries. That list feeds both the tab strip labels and the ViewPager adapter, so a tab's index
 * and its page's index always match. initData also picks the starting page by matching the
 * requested privilege. A page listener tells each entry's fragment whether it is the selected one.
 * The buy button either closes the screen or opens VIP details, depending on the origin code. A
 * one-time tip dialog appears until it has been dismissed once.
 */
package com.obvetro.client.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.VipPrivilegeFragment;
import com.obvetro.client.adapter.VipPrivilegeViewPagerAdapter;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.SystemUtil;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.LineNavigatorBuilder;
import com.obvetro.client.widget.VipPrivilegeHelpDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * VIP特权
 */
public class VipPrivilegeActivity extends ActivityBase {
	@BindView(R.id.title_bar)
	RelativeLayout titleBar;
	@BindView(R.id.fl_bottom)
	FrameLayout flBottom;
	@BindView(R.id.magicIndicator)
	MagicIndicator magicIndicator;
	@BindView(R.id.night_covering)
	View nightCovering;
	@BindView(R.id.tv_buy)
	TextView tvBuy;
	@BindView(R.id.viewPager)
	ViewPager viewPager;
	/**
	 * Ordered entries for the pager; an entry's position is both its tab index and its page index,
	 * and selectPosition is an index into this list.
	 */
	private List<PrivilegeInfo> privilegeInfoList;

	/**
	 * Puts the privilege (a Serializable enum) and the origin code into the Intent. The hideBottom
	 * extra read in onCreate is not set here, so launches through this method keep the bottom bar.
	 */
	public static void startActivity(Context context, Privilege privilege, int from) {
		Intent intent = new Intent(context, VipPrivilegeActivity.class);
		intent.putExtra("privilege", privilege);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	/**
	 * Stays null when the Intent has no privilege extra; no entry then matches, and the pager
	 * opens on page 0.
	 */
	private Privilege privilege;
	/**
	 * Defaults to 0 and is set only by the match loop in initData.
	 */
	private int selectPosition;
	private String[] tabs;
	/**
	 * Origin code from the Intent, 0 when absent; in onViewClicked, 0 makes the buy button just
	 * finish.
	 */
	private int from;
	private boolean hideBottom;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_privilege);
		initBaseUI();
		ButterKnife.bind(this);
		setUpdateStatusBarByNightMode(false);
		// The root does not fit system windows, so the content runs under the status bar; the
		// title bar padding below makes up for that.
		StatusBarUtil.setRootViewFitsSystemWindows(this, false);
		StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
		initBaseUI();
		// Pads the title bar by exactly the status bar height, so its contents start just under
		// the status bar.
		int statusHeight = CommClass.getStatusBarHeight(getApplicationContext());
		titleBar.setPadding(0, statusHeight, 0, 0);
		// Runs after the dark-theme call above; it sets the status bar theme again, and that later
		// value is the one left in effect.
		setResourceByIsNightMode(IsNightMode);
		// Read before initData, which compares each entry against it to choose selectPosition.
		privilege = (Privilege) getIntent().getSerializableExtra("privilege");
		txtTit.setText("特权说明");
		privilegeInfoList = new ArrayList<>();
		from = getIntent().getIntExtra("from", 0);
		// Must run before the tab array and the adapter are built, since both read the list it
		// fills. It also touches viewPager, so ButterKnife.bind must have run first.
		initData();
		// Copies tab labels in list order, so label i names page i; with 19 entries, tabs has
		// length 19.
		tabs = new String[privilegeInfoList.size()];
		for (int i = 0; i < privilegeInfoList.size(); i++) {
			tabs[i] = privilegeInfoList.get(i).getTab();
		}
		LineNavigatorBuilder builder = new LineNavigatorBuilder(VipPrivilegeActivity.this);
		// Sets the selected and unselected text colors and the indicator color as ARGB ints, turns
		// on scrolling tabs, and builds the navigator from the pager and the labels.
		magicIndicator.setNavigator(builder.setSelectTextColor(0xff995900).setTextColor(0xffd6c7b3).setIndicatorColor(0xffd6c7b3).setScroll(true, 15, 15).build(viewPager, tabs));
		// Forwards the pager's scroll and selection events to the indicator, so the highlighted
		// tab follows swipes.
		ViewPagerHelper.bind(magicIndicator, viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Visits every entry, not just the new page: the selected fragment gets true and all
			// others get false. For example, selecting page 2 sends false to pages 0 and 1 and
			// true to page 2. Entries whose fragment is still null are skipped.
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < privilegeInfoList.size(); i++) {
					if (privilegeInfoList.get(i).vipPrivilegeFragment != null) {
						privilegeInfoList.get(i).vipPrivilegeFragment.onPageSelected(position == i ? true : false);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The adapter gets the same list instance used for the tabs, which keeps the page count
		// equal to the tab count.
		VipPrivilegeViewPagerAdapter adapter = new VipPrivilegeViewPagerAdapter(getSupportFragmentManager(), privilegeInfoList);
		viewPager.setAdapter(adapter);
		// Called after setAdapter, so the requested index is chosen among the adapter's pages.
		viewPager.setCurrentItem(selectPosition);
		// Looks up the stored record for the inherited userID. With no record, the button keeps
		// its layout text.
		UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(userID);
		if (userInfoModel != null) {
			// The label changes only for a user whose VIP level is above 0 and whose expired flag
			// is 0; expired or non-VIP users keep the default label.
			if (userInfoModel.getVipLevel() > 0 && userInfoModel.getVipIsExpired() == 0) {
				tvBuy.setText("去续费");
			}
		}
		// Defaults to false when the extra is missing, which keeps the bottom bar visible.
		hideBottom = getIntent().getBooleanExtra("hideBottom", false);
		if (hideBottom) {
			flBottom.setVisibility(View.GONE);
		}
		checkShowTip();
	}

	/**
	 * Appends entries in display order, making a fresh PrivilegeInfo object for each one. It fills
	 * only the fields a page uses; unset strings such as ps or desc stay null.
	 */
	private void initData() {
		PrivilegeInfo privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("无广告浏览");
		privilegeInfo.setTitle("无广告浏览");
		privilegeInfo.setInfo("APP启动、浏览文章、阅读电子书、搜索等场景均无广告打扰。");
		privilegeInfo.setPs("注：个人图书馆官方活动宣传广告除外。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_no_ad);
		privilegeInfo.setImageId(R.drawable.image_privilege_no_ad);
		privilegeInfo.setRange("phone,pcWeb");
		privilegeInfo.setPrivilege(Privilege.NO_AD);
		privilegeInfoList.add(privilegeInfo);

		// Leaves out the AI entry when the device brand equals HUAWEI or HONOR, ignoring case.
		// Every later entry then sits one index earlier: DOWNLOAD is index 2 on other devices but
		// index 1 on those.
		if (!"HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())&&!"HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {
			privilegeInfo = new PrivilegeInfo();
			privilegeInfo.setTab("AI智能助手");
			privilegeInfo.setTitle("AI智能助手");
			privilegeInfo.setInfo("有效期内，可以无限次向AI智能助手提问，无限次使用辅助撰写功能");
			privilegeInfo.setPs("注：如恶意使用，可能会被限制。");
			privilegeInfo.setIconId(R.drawable.icon_privilege_ai);
			privilegeInfo.setImageId(R.drawable.image_privilege_ai);
			privilegeInfo.setRange("phone,pcWeb");
			privilegeInfo.setPrivilege(Privilege.AI);
			privilegeInfoList.add(privilegeInfo);
		}

		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("下载文章");
		privilegeInfo.setTitle("下载文章");
		privilegeInfo.setInfo("VIP可以随时在文章页面下载喜欢的文章。\n平台将替你自动排版并转换成word文档，发送到你的邮箱中。");
		privilegeInfo.setPs("注：恶意下载，可能会被限制。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_download);
		privilegeInfo.setImageId(R.drawable.image_privilege_download);
		privilegeInfo.setRange("phone,phoneWeb");
		privilegeInfo.setPrivilege(Privilege.DOWNLOAD);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("一键复制");
		privilegeInfo.setTitle("一键复制");
		privilegeInfo.setInfo("VIP用户可一键复制文章全部文字内容，仅可复制普通文章。");
		privilegeInfo.setPs("注：恶意复制可能会被限制。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_copy);
		privilegeInfo.setImageId(R.drawable.image_privilege_copy);
		privilegeInfo.setRange("phone,phoneWeb");
		privilegeInfo.setPrivilege(Privilege.COPY);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("免费电子书");
		privilegeInfo.setTitle("免费电子书");
		privilegeInfo.setInfo("免费阅读全站电子书，包含后续新增书籍。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_bookfree);
		privilegeInfo.setImageId(R.drawable.image_privilege_bookfree);
		privilegeInfo.setRange("phone,pcWeb,phoneWeb");
		privilegeInfo.setPrivilege(Privilege.FREE_BOOK);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("导出PDF");
		privilegeInfo.setTitle("馆藏文章导出PDF");
		privilegeInfo.setInfo("可以将你的馆藏文章一键导出PDF。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_export_pdf);
		privilegeInfo.setImageId(R.drawable.image_privilege_export_pdf);
		privilegeInfo.setRange("phone");
		privilegeInfo.setPrivilege(Privilege.EXPORT_PDF);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("生成长图");
		privilegeInfo.setTitle("馆藏文章生成长图");
		privilegeInfo.setInfo("可以将你的馆藏文章一键生成长图，并保存至手机相册。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_export_image);
		privilegeInfo.setImageId(R.drawable.image_privilege_export_image);
		privilegeInfo.setRange("phone");
		privilegeInfo.setPrivilege(Privilege.EXPORT_IMAGE);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("文章打印");
		privilegeInfo.setTitle("馆藏文章打印");
		privilegeInfo.setInfo("可以将你的馆藏文章一键打印。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_print);
		privilegeInfo.setImageId(R.drawable.image_privilege_print);
		privilegeInfo.setRange("phone");
		privilegeInfo.setPrivilege(Privilege.PRINT_ARTICLE);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("高品质朗读");
		privilegeInfo.setTitle("高品质朗读");
		privilegeInfo.setInfo("3个专属发音人，人声自然饱满，富有表现力，支持多篇连续播放。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_speech);
		privilegeInfo.setImageId(R.drawable.image_privilege_speech);
		privilegeInfo.setRange("phone,pcWeb");
		privilegeInfo.setPrivilege(Privilege.SPEECH);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("拍图识字");
		privilegeInfo.setTitle("拍图识字");
		privilegeInfo.setInfo("对图片的文字进行提取，并支持复制和导出txt文件，PC端可导出Word文件。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_ocr);
		privilegeInfo.setImageId(R.drawable.image_privilege_ocr);
		privilegeInfo.setRange("phone,pcWeb");
		privilegeInfo.setPrivilege(Privilege.OCR);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("专属客服");
		privilegeInfo.setTitle("专属客服");
		privilegeInfo.setInfo("会员专属客服通道，尊享优先响应。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_service);
		privilegeInfo.setImageId(R.drawable.image_privilege_service);
		privilegeInfo.setRange("phone,pcWeb,phoneWeb");
		privilegeInfo.setPrivilege(Privilege.SERVICE);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("VIP专属标识");
		privilegeInfo.setTitle("VIP专属标识");
		privilegeInfo.setInfo("专属VIP身份标识，充分彰显个性及尊贵身份。");
		privilegeInfo.setPs("注：VIP有效期内，每天增加10点经验值，根据经验值变化自动提升VIP等级；VIP过期后，每天减少10点经验值，根据经验值变化自动降低VIP等级。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_vip);
		privilegeInfo.setImageId(R.drawable.image_privilege_vip);
		privilegeInfo.setRange("phone,pcWeb");
		privilegeInfo.setPrivilege(Privilege.VIP_ICON);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("馆藏文章置顶");
		privilegeInfo.setTitle("馆藏文章置顶");
		privilegeInfo.setInfo("可以将你的馆藏文章一键置顶。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_article_top);
		privilegeInfo.setImageId(R.drawable.image_privilege_article_top);
		privilegeInfo.setRange("phone,pcWeb");
		privilegeInfo.setRange("phone,pcWeb");
		privilegeInfo.setPrivilege(Privilege.ARTICLE_TOP);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("文件清理");
		privilegeInfo.setTitle("文件清理");
		// This entry uses the infoTitle/info and infoTitle2/info2 pairs to show two titled
		// sections instead of one info text.
		privilegeInfo.setInfoTitle("特权1：查找重复文章");
		privilegeInfo.setInfo("查重方式1：按正文查重。正文文字超过200字且完全相同的文章，会被判定为“重复文章”；\n\n查重方式2：按正文+标题查重。标题和正文文字均完全相同的文章，会被判定为“重复文章”。\n\n注：程序无法识别正文中的图片是否相同，如果正文包含图片，请您再次确认是否重复。");
		privilegeInfo.setInfoTitle2("特权2：查找空文件夹");
		privilegeInfo.setInfo2("自动筛选出馆藏内的空文件夹。\n\n注：文件夹及其子文件夹均没有文章，会被判定为“空文件夹”。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_file_clear);
		privilegeInfo.setImageId(R.drawable.image_privilege_file_clear);
		privilegeInfo.setRange("phone,pcWeb");
		privilegeInfo.setPrivilege(Privilege.FILE_CLEAR);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("思维导图");
		privilegeInfo.setTitle("思维导图");
		// The mind-map entry also sets desc, an intro text that no other entry fills.
		privilegeInfo.setDesc("思维导图，又名脑图，是一款简洁又高效的图像化思维工具。它擅长化繁为简，用图表形式梳理思路、灵感和知识信息。");
		privilegeInfo.setInfoTitle("特权1");
		privilegeInfo.setInfo("丰富的主题样式和无限节点，满足个性化需求。");
		privilegeInfo.setInfoTitle2("特权2");
		privilegeInfo.setInfo2("可将思维导图保存到手机相册；电脑端可导出svg/txt/km等格式！\n\n注：创建和修改思维导图可在电脑端进行操作，APP仅支持查看和保存思维导图到手机相册。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_map_style);
		privilegeInfo.setImageId(R.drawable.image_privilege_mind_map);
		privilegeInfo.setRange("phone,pcWeb");
		privilegeInfo.setPrivilege(Privilege.MIND_MAP);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("批量上传文档");
		privilegeInfo.setTitle("批量上传文档");
		privilegeInfo.setInfo("上传文档，按住Ctrl可选多篇同时上传（单次最多可选择上传20篇）");
		privilegeInfo.setIconId(R.drawable.icon_privilege_upload);
		privilegeInfo.setImageId(R.drawable.image_privilege_upload);
		privilegeInfo.setRange("pcWeb");
		privilegeInfo.setPrivilege(Privilege.BATCH_DOC_UPLOAD);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("5000个馆藏文件夹");
		privilegeInfo.setTitle("5000个馆藏文件夹");
		privilegeInfo.setInfo("文件夹数量增加至5000，满足更精细、专业的文章管理需求！");
		privilegeInfo.setIconId(R.drawable.icon_privilege_category);
		privilegeInfo.setImageId(R.drawable.image_privilege_category);
		privilegeInfo.setRange("phone,pcWeb,phoneWeb");
		privilegeInfo.setPrivilege(Privilege.CATEGORY_COUNT);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("600个关注人数");
		privilegeInfo.setTitle("600个关注人数");
		privilegeInfo.setInfo("关注人数由100人最多增加至600人，关注更多馆友，获取更多知识。\n\n关注人数随VIP等级提升：\nLv1-3  可关注200人\nLv4-6  可关注300人\nLv7-9  可关注400人\nLv10  可关注600人");
		privilegeInfo.setIconId(R.drawable.icon_privilege_follow);
		privilegeInfo.setImageId(R.drawable.image_privilege_follow);
		privilegeInfo.setRange("phone,pcWeb");
		privilegeInfo.setPrivilege(Privilege.FOLLOW);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("全屏阅读");
		privilegeInfo.setTitle("全屏阅读");
		privilegeInfo.setInfo("文章全屏阅读，只显示标题和正文，尽享清爽的阅读体验。");
		privilegeInfo.setIconId(R.drawable.icon_privilege_full_read);
		privilegeInfo.setImageId(R.drawable.image_privilege_full_read);
		privilegeInfo.setRange("pcWeb");
		privilegeInfo.setPrivilege(Privilege.FULL_SCREEN_READ);
		privilegeInfoList.add(privilegeInfo);
		privilegeInfo = new PrivilegeInfo();
		privilegeInfo.setTab("APP安全锁");
		privilegeInfo.setTitle("APP安全锁");
		privilegeInfo.setInfo("打开APP需验证手势密码，保护您的隐私及资料安全！");
		privilegeInfo.setIconId(R.drawable.icon_privilege_lock);
		privilegeInfo.setImageId(R.drawable.image_privilege_lock);
		privilegeInfo.setRange("phone");
		privilegeInfo.setPrivilege(Privilege.LOCK);
		privilegeInfoList.add(privilegeInfo);
		if (!"HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {
			"HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand());
		}

		// Compares enum constants by identity and stops at the first match. For example, COPY
		// gives index 3 on most devices and index 2 on HUAWEI or HONOR ones. A privilege with no
		// entry, or null, leaves selectPosition at 0.
		for (PrivilegeInfo privilegeInfo1 : privilegeInfoList) {
			if (privilege == privilegeInfo1.privilege) {
				selectPosition = privilegeInfoList.indexOf(privilegeInfo1);
				break;
			}
		}
		// Setting the offscreen limit to the entry count keeps every page inside the pager's
		// retained range, so swiping does not tear down distant pages.
		viewPager.setOffscreenPageLimit(privilegeInfoList.size());
	}

	/**
	 * Returns a fixed statistics code for this screen, taken from the ActivityBase contract.
	 */
	@Override
	public String getStatCode() {
		return "a25-p0";
	}

	/**
	 * One handler for the return, buy and help views; it branches on the clicked view's id.
	 */
	@OnClick({R.id.layout_rel_return, R.id.tv_buy, R.id.icon_help})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.layout_rel_return:
				finish();
				break;
			case R.id.icon_help:
				VipPrivilegeHelpDialog helpDialog = new VipPrivilegeHelpDialog(this);
				helpDialog.show();
				break;
			case R.id.tv_buy:
				// An origin code of 0 just closes this screen; any other value opens VIP details
				// and passes the same code on.
				if (from == 0) {
					finish();
				} else {
					VipDetailsActivity.startVipDetailsActivityWithFrom(this, from);
				}
				break;
		}
	}

	/**
	 * Privileges a caller may request through startActivity. Constants with no entry in initData,
	 * such as BOOK_DISCOUNT, TEXT_TO_PHONE, TRANSFORM_DOC and QIAN, open the pager on its first
	 * page.
	 */
	public enum Privilege {
		NO_AD,
		VIP_ICON,
		FREE_BOOK,
		BOOK_DISCOUNT,
		FULL_SCREEN_READ,
		PRINT_ARTICLE,
		CATEGORY_COUNT,
		BATCH_DOC_UPLOAD,
		TEXT_TO_PHONE,
		TRANSFORM_DOC,
		SERVICE,
		FOLLOW,
		LOCK,
		SPEECH,
		MIND_MAP,
		FILE_CLEAR,
		ARTICLE_TOP,
		EXPORT_PDF,
		EXPORT_IMAGE,
		OCR,
		DOWNLOAD,
		QIAN,
		COPY,
		AI
	}

	/**
	 * Display data for one privilege page. Only plain strings, resource ids and the enum are
	 * serialized; the fragment link is not.
	 */
	public static class PrivilegeInfo implements Serializable {
		private String desc;
		private int iconId;
		private int imageId;
		private String info;
		private String title;
		private String tab;
		private Privilege privilege;
		private String ps;
		/**
		 * Comma-joined platform tokens such as "phone,pcWeb", stored as given with no parsing
		 * here.
		 */
		private String range;
		private String infoTitle;
		private String infoTitle2;
		private String info2;
		/**
		 * Transient, so it never travels through serialization. onPageSelected treats null as "no
		 * fragment attached yet" and skips the entry.
		 */
		private transient VipPrivilegeFragment vipPrivilegeFragment;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getInfoTitle() {
			return infoTitle;
		}

		public void setInfoTitle(String infoTitle) {
			this.infoTitle = infoTitle;
		}

		public String getInfoTitle2() {
			return infoTitle2;
		}

		public void setInfoTitle2(String infoTitle2) {
			this.infoTitle2 = infoTitle2;
		}

		public String getInfo2() {
			return info2;
		}

		public void setInfo2(String info2) {
			this.info2 = info2;
		}

		/**
		 * Read by the page listener to push selection state to this entry's fragment.
		 */
		public VipPrivilegeFragment getVipPrivilegeFragment() {
			return vipPrivilegeFragment;
		}

		public void setVipPrivilegeFragment(VipPrivilegeFragment vipPrivilegeFragment) {
			this.vipPrivilegeFragment = vipPrivilegeFragment;
		}

		public Privilege getPrivilege() {
			return privilege;
		}

		public void setPrivilege(Privilege privilege) {
			this.privilege = privilege;
		}

		public String getPs() {
			return ps;
		}

		public void setPs(String ps) {
			this.ps = ps;
		}

		public String getRange() {
			return range;
		}

		public void setRange(String range) {
			this.range = range;
		}

		public String getTab() {
			return tab;
		}

		public void setTab(String tab) {
			this.tab = tab;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getIconId() {
			return iconId;
		}

		public void setIconId(int iconId) {
			this.iconId = iconId;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public int getImageId() {
			return imageId;
		}

		public void setImageId(int imageId) {
			this.imageId = imageId;
		}
	}

	/**
	 * Shows the night covering view for any mode value other than "0" and hides it for "0". The
	 * argument must be non-null, since equals is called on it.
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
		if (IsNightMode.equals("0")) {
			nightCovering.setVisibility(View.GONE);
		} else {
			nightCovering.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the tip only when the stored value for its key is null or empty. Because the mark is
	 * written in the dismiss listener, closing by the button, by back or by any other dismissal
	 * records it, and the tip does not come back.
	 */
	private void checkShowTip() {
		if (TextUtils.isEmpty(sh.ReadItem("vipPrivilegeSwitchTip"))) {
			View mView = getLayoutInflater().inflate(R.layout.dialog_vip_privilege_switch_tip,
					null);
			final Dialog myDialog = new Dialog(getActivity(), R.style.comment_dialog);
			myDialog.setContentView(mView);
			TextView tvClose = mView.findViewById(R.id.tv_close);
			tvClose.setOnClickListener(view -> {
				myDialog.dismiss();
			});
			myDialog.setOnDismissListener(dialog -> {
				sh.WriteItem("vipPrivilegeSwitchTip", "1");
			});
			// Stretches the dialog window to fill the screen in both directions; the window comes
			// from a Dialog built with a content view, so it is present here.
			Window dialogWindow = myDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialogWindow.setAttributes(lp);
			myDialog.show();
		}
	}
}
