/*
 * Maps each listed subscriber class to a prebuilt EventBus description of its handler methods, so
 * registering an object of such a class can use this table instead of scanning the class for
 * annotated methods. The static block builds every entry once, when the class is first
 * initialized, by passing SimpleSubscriberInfo objects to putIndex, which keys each one by its
 * subscriber class. EventBus later calls getSubscriberInfo with the class being registered, and
 * then with its superclasses, and treats null as a sign to look elsewhere. Each entry pairs a
 * method name with an event parameter type and a delivery thread; almost all use EventModel on
 * ThreadMode.MAIN.
 */
package com.obvetro.client;

import com.obvetro.client.activity.Activity20190501Activity;
import com.obvetro.client.activity.AddressListActivity;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.ArticleStickyListActivity;
import com.obvetro.client.activity.AuthenticationStatusActivity;
import com.obvetro.client.activity.BookCatalogActivity;
import com.obvetro.client.activity.BookCommentActivity;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.CartoonReaderActivity;
import com.obvetro.client.activity.CheckLockActivity;
import com.obvetro.client.activity.ClassManageActivity2;
import com.obvetro.client.activity.ClawListActivity;
import com.obvetro.client.activity.CloseAccountActivity;
import com.obvetro.client.activity.CommentDetailActivity;
import com.obvetro.client.activity.CommentReportActivity;
import com.obvetro.client.activity.ComplainActivity;
import com.obvetro.client.activity.ComplainUserActivity;
import com.obvetro.client.activity.ConfirmIdentityNew;
import com.obvetro.client.activity.CreativeCenterActivity;
import com.obvetro.client.activity.DiaryDetailActivity;
import com.obvetro.client.activity.DraftActivity;
import com.obvetro.client.activity.EditorSettingActivity;
import com.obvetro.client.activity.FolderTree;
import com.obvetro.client.activity.FreeBookRootActivity;
import com.obvetro.client.activity.GlobalSearchActivity;
import com.obvetro.client.activity.GoodCommentActivity;
import com.obvetro.client.activity.HotSaveActivity;
import com.obvetro.client.activity.ImagePreviewActivity;
import com.obvetro.client.activity.LibraryInteractionActivity;
import com.obvetro.client.activity.LockActivity;
import com.obvetro.client.activity.MineFragment;
import com.obvetro.client.activity.MultipleAccountsActivity;
import com.obvetro.client.activity.MyAttention;
import com.obvetro.client.activity.MyBookGroupActivity;
import com.obvetro.client.activity.MyFansActivity;
import com.obvetro.client.activity.OrganizationOrderDetailActivity;
import com.obvetro.client.activity.PreferenceSettingActivity;
import com.obvetro.client.activity.QianDetailActivity;
import com.obvetro.client.activity.ReadDataActivity;
import com.obvetro.client.activity.ReadHistoryActivity;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.RecentVisitorsActivity;
import com.obvetro.client.activity.SafetySettingActivity;
import com.obvetro.client.activity.SelectAreaActivity;
import com.obvetro.client.activity.SelectAreaStep2Activity;
import com.obvetro.client.activity.SetRealNameUploadIdentity;
import com.obvetro.client.activity.SettingActivity;
import com.obvetro.client.activity.ShareFolderTree;
import com.obvetro.client.activity.ShareImageActivity;
import com.obvetro.client.activity.SpeechActivity;
import com.obvetro.client.activity.SystemMessageActivity;
import com.obvetro.client.activity.UserData;
import com.obvetro.client.activity.UserRecommendActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VerifyOrganizationActivity;
import com.obvetro.client.activity.VerifyOrganizationResultActivity;
import com.obvetro.client.activity.VerifyPersonalActivity;
import com.obvetro.client.activity.VerifyPersonalResultActivity;
import com.obvetro.client.activity.VideoListActivity;
import com.obvetro.client.activity.VipBookRootActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.activity.fragment.ArticleNotesFragment;
import com.obvetro.client.activity.fragment.BookNotesFragment;
import com.obvetro.client.activity.fragment.BookStoreFirstFragment;
import com.obvetro.client.activity.fragment.BookStoreFragment;
import com.obvetro.client.activity.fragment.BookStoreItemFragment;
import com.obvetro.client.activity.fragment.ClassManageFragment;
import com.obvetro.client.activity.fragment.ClassManageFragment2;
import com.obvetro.client.activity.EditorActivity;
import com.obvetro.client.activity.fragment.GlobalSearchFragment;
import com.obvetro.client.activity.fragment.HistoryArticleFragment;
import com.obvetro.client.activity.fragment.ImageChooserFragment;
import com.obvetro.client.activity.fragment.MessageFragment;
import com.obvetro.client.activity.fragment.MineEssayFragment;
import com.obvetro.client.activity.fragment.MyArticleFragment;
import com.obvetro.client.activity.fragment.MyBookFragment;
import com.obvetro.client.activity.fragment.MyClassItemFragment;
import com.obvetro.client.activity.fragment.MyEssayFragment;
import com.obvetro.client.activity.fragment.MyLibraryFragment;
import com.obvetro.client.activity.fragment.MyLibraryFragmentItemBase;
import com.obvetro.client.activity.fragment.MyTrendsFragment;
import com.obvetro.client.activity.fragment.OriginalHotFragment;
import com.obvetro.client.activity.fragment.ReadRoomRecommendItemFragment;
import com.obvetro.client.activity.fragment.ReadRoomVideoItemFragment;
import com.obvetro.client.activity.fragment.UserHomePageArticleFragment;
import com.obvetro.client.activity.fragment.UserHomePageEssayFragment;
import com.obvetro.client.activity.fragment.UserHomePageFragment;
import com.obvetro.client.activity.fragment.UserHomePageIntroduceFragment;
import com.obvetro.client.activity.fragment.UserRankingFragment;
import com.obvetro.client.activity.fragment.UserRecommendFindFragment;
import com.obvetro.client.activity.fragment.UserRecommendItemFragment;
import com.obvetro.client.activity.fragment.VipBookClassFragment;
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.activity.vm.MyDiaryViewModel;
import com.obvetro.client.activity.vm.SignInViewModel;
import com.obvetro.client.activity.vm.VideoFragmentViewModel;
import com.obvetro.client.activity.vm.VideoViewModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.ArticleCollectPopUtil;
import com.obvetro.client.util.CheckArticleAiFloatUtil;
import com.obvetro.client.util.CheckShowHelpUtil;
import com.obvetro.client.util.CheckShowHelpUtilNew;
import com.obvetro.client.util.CheckTreasureBoxUtil;
import com.obvetro.client.util.ClawFloatManager;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NewHandTaskUtil;
import com.obvetro.client.util.SpeechFloatManager;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.VideoEditDialog;
import com.obvetro.client.widget.VipPrivilegeDialog;

import java.util.HashMap;
import java.util.Map;

import org.geometerplus.android.fbreader.ShowOperationAction;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements the SubscriberInfoIndex contract, which EventBus consults only for a bus whose
 * builder was given an instance of this class. It holds no instance state, so every instance
 * answers from the same shared static map.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact Class object, so a subclass or a nested class is its own key:
     * ArticleCollectPopUtil.MyDialog is stored under the nested class, not under
     * ArticleCollectPopUtil. The map is written only during class initialization and only read
     * afterwards. The JVM's class-initialization rules make those writes visible to every thread
     * that later uses the class, even though HashMap itself is not synchronized.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // This must stay ahead of the first putIndex call. The static block runs top to bottom, so
        // any putIndex above this line would meet a null map, throw, and fail initialization of
        // the whole class.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument is shouldCheckSuperclass: after this class's methods are taken,
        // EventBus moves up to the superclass and looks it up here again, or by reflection,
        // stopping at platform classes. A subclass that is not listed gets null for its own level
        // and still reaches this entry when EventBus moves up to MyLibraryFragmentItemBase.
        putIndex(new SimpleSubscriberInfo(MyLibraryFragmentItemBase.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPageSelected", EventModel.class, ThreadMode.MAIN),
        }));

        // One registered BuyVipDialog adds four EventModel subscriptions. The three-argument
        // constructor leaves priority at 0 and sticky at false, and EventBus appends
        // equal-priority subscriptions in registration order. So one EventModel post invokes or
        // queues checkContinuousResult, onEventBusReceive, onWXEntry and closeDialog in that
        // order, after the handlers of objects registered earlier. Because sticky is false, no
        // handler receives an earlier sticky event when the dialog registers.
        putIndex(new SimpleSubscriberInfo(BuyVipDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("checkContinuousResult", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventBusReceive", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWXEntry", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("closeDialog", EventModel.class, ThreadMode.MAIN),
        }));

        // A method name only locates the Method object; EventBus routes by parameter type alone.
        // Every EventModel posted while this activity is registered reaches onRequestUserList,
        // whatever the poster meant, so choosing between kinds of event is left to the handler
        // body.
        putIndex(new SimpleSubscriberInfo(CartoonReaderActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRequestUserList", EventModel.class, ThreadMode.MAIN),
        }));

        // A wrong name or parameter type is not caught at compile time. The method is resolved
        // with getDeclaredMethod when the activity registers, so it must be declared in
        // AddressListActivity itself, and a mismatch makes registration throw an
        // EventBusException.
        putIndex(new SimpleSubscriberInfo(AddressListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRequestUserListResult", EventModel.class, ThreadMode.MAIN),
        }));

        // checkLibraryPopup also appears for MessageFragment and MyLibraryFragment, and
        // updateLoginStatusUI and refreshHeadIfVIP for MyLibraryFragment. A shared name links
        // nothing: each is a separate subscription, and every registered instance of these classes
        // is called for each EventModel post.
        putIndex(new SimpleSubscriberInfo(ReadRoomActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("switchClass", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkLibraryPopup", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateLoginStatusUI", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshHeadIfVIP", EventModel.class, ThreadMode.MAIN),
        }));

        // BookStoreItemFragment's entry further down lists the same two methods in the same order.
        // The entries are independent of each other, so a change to one class's handlers means
        // editing that class's own entry.
        putIndex(new SimpleSubscriberInfo(BookStoreFirstFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("showNoNetWorkTip", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserRankingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("switchTab", EventModel.class, ThreadMode.MAIN),
        }));

        // MyAttention and RecentVisitorsActivity list the same pair in the same order. With two
        // subscriptions per instance, one EventModel post made while a single MyFansActivity is
        // registered produces two main-thread calls, onRequestUserList and then
        // onRequestUserListResult.
        putIndex(new SimpleSubscriberInfo(MyFansActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRequestUserList", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRequestUserListResult", EventModel.class, ThreadMode.MAIN),
        }));

        // onEventBusReceive is registered for many classes here. Each registration is a separate
        // subscription on its own object, so an EventModel post reaches every registered one of
        // them, not just the first match.
        putIndex(new SimpleSubscriberInfo(QianDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBusReceive", EventModel.class, ThreadMode.MAIN),
        }));

        // Three subscriptions per instance. If the handler calls are to follow a different order,
        // reorder the array, since that order decides call order for the same event.
        putIndex(new SimpleSubscriberInfo(ClawListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onClawResult", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateTitle", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewClaw", EventModel.class, ThreadMode.MAIN),
        }));

        // onVerifyChanged is also listed for VerifyPersonalResultActivity, CreativeCenterActivity,
        // SettingActivity and VerifyOrganizationResultActivity. A single EventModel post reaches
        // each of those that is registered at the time.
        putIndex(new SimpleSubscriberInfo(VerifyCenterActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVerifyChanged", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DraftActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBusReceive", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SafetySettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBusReceive", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GlobalSearchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTopChanged", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onArticleMoved", EventModel.class, ThreadMode.MAIN),
        }));

        // VerifyOrganizationActivity carries an identical onMobileBind entry. The two are resolved
        // separately against their own classes, so each class must declare the method itself.
        putIndex(new SimpleSubscriberInfo(VerifyPersonalActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMobileBind", EventModel.class, ThreadMode.MAIN),
        }));

        // Entries are not limited to activities and fragments. Any class whose instances register
        // with the bus, such as this manager, needs its own key here, or EventBus falls back to
        // reflection for it.
        putIndex(new SimpleSubscriberInfo(ClawFloatManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setResourceByIsNightMode", EventModel.class, ThreadMode.MAIN),
        }));

        // onEditSuccess is also listed for both video view models. DiaryDetailActivity runs it on
        // the main thread like the rest, whether the event is posted from the main thread or from
        // another one.
        putIndex(new SimpleSubscriberInfo(DiaryDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEditSuccess", EventModel.class, ThreadMode.MAIN),
        }));

        // Three handlers on one fragment share the same event type. So onDeleteHighlight and
        // onDeleteSticky also run for every EventModel that refreshItem receives.
        putIndex(new SimpleSubscriberInfo(ArticleNotesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshItem", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeleteHighlight", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeleteSticky", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VerifyOrganizationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMobileBind", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PreferenceSettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDefaultCategoryChanged", EventModel.class, ThreadMode.MAIN),
        }));

        // This subscriber class comes from the org.geometerplus package rather than the app's own.
        // An index entry works for any class on the classpath, but the named methods must still be
        // declared in that class with these exact names and an EventModel parameter, or
        // registration fails.
        putIndex(new SimpleSubscriberInfo(ShowOperationAction.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRequestUserList", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewMark", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSpeechContentChanged", EventModel.class, ThreadMode.MAIN),
        }));

        // deleteArticleByID is also registered for MyArticleFragment. When both fragments are
        // registered, one EventModel post calls both, the earlier-registered object first.
        putIndex(new SimpleSubscriberInfo(HistoryArticleFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("deleteArticleByID", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateArticleTitleByID", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(OrganizationOrderDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", EventModel.class, ThreadMode.MAIN),
        }));

        // ClassManageFragment's entry lists the same four methods in the same order. Both are kept
        // because lookup is by exact class: an entry for one of them is never used for the other.
        putIndex(new SimpleSubscriberInfo(ClassManageFragment2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEditChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("save", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("syncSuccess", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SystemMessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCommentAppearSuccess", EventModel.class, ThreadMode.MAIN),
        }));

        // onLoginStatusChange also appears for BookStoreFragment, SpeechActivity and
        // SpeechFloatManager. Each instance that is registered receives every EventModel post on
        // the main thread.
        putIndex(new SimpleSubscriberInfo(FreeBookRootActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginStatusChange", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VerifyPersonalResultActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVerifyChanged", EventModel.class, ThreadMode.MAIN),
        }));

        // Eight subscriptions per instance. With three ArticleFragment objects registered at once,
        // one EventModel post produces 3 × 8 = 24 handler calls, all on the main thread.
        putIndex(new SimpleSubscriberInfo(ArticleFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChangeEyeMode", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRequestUserList", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setFontSize", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkChanged", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDownloadDocumentStatusChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshReward", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginStatusChanged", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSpeechContentChanged", EventModel.class, ThreadMode.MAIN),
        }));

        // One of only two methods in the table whose event type is not EventModel.
        // closePageWhenAuthenticated runs for posts of SetRealNameUploadIdentity objects and, with
        // EventBus's default event inheritance, for posts of its subclasses too.
        putIndex(new SimpleSubscriberInfo(AuthenticationStatusActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("closePageWhenAuthenticated", SetRealNameUploadIdentity.class, ThreadMode.MAIN),
        }));

        // The bus holds a strong reference to each registered object until it is unregistered. A
        // dialog listed here therefore stays reachable, and keeps receiving onMove calls, for as
        // long as it remains registered.
        putIndex(new SimpleSubscriberInfo(VideoEditDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMove", EventModel.class, ThreadMode.MAIN),
        }));

        // Fifteen subscriptions per instance, under two event types. A post of
        // Activity20190501Activity.Model reaches checkShowRedBagIcon, while each EventModel post
        // calls the fourteen methods that take EventModel, in array order.
        putIndex(new SimpleSubscriberInfo(MyLibraryFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("networkChanged", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkShowRedBagIcon", Activity20190501Activity.Model.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateLoginStatusUI", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshRedPoint", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showBottomBar", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEditChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEditItemSelectStateChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("clearTrendsRedPoint", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("confirmIdentitySuccess", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshHeadIfVIP", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkShowHistoryAndDownloadBubble", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("startPopup", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshYoungMode", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCategoryChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkLibraryPopup", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserRecommendActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("switchTab", EventModel.class, ThreadMode.MAIN),
        }));

        // LockActivity's entry has the same single lockSettingChange handler. Both activities are
        // called for each EventModel post while they are registered.
        putIndex(new SimpleSubscriberInfo(CheckLockActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("lockSettingChange", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("checkLibraryPopup", EventModel.class, ThreadMode.MAIN),
        }));

        // The handler named onEventBus here is matched by its exact name. Entries in this table
        // say nothing about when an object registers; they only describe what is called once it
        // has registered.
        putIndex(new SimpleSubscriberInfo(VipPromoteActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBus", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CreativeCenterActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVerifyChanged", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BookCatalogActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateBtnNowReadUI", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MultipleAccountsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshList", EventModel.class, ThreadMode.MAIN),
        }));

        // onNetworkChange is also listed for UserRecommendItemFragment and HotSaveActivity.
        // Posting one EventModel calls it once on each registered instance.
        putIndex(new SimpleSubscriberInfo(UserRecommendFindFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetworkChange", EventModel.class, ThreadMode.MAIN),
        }));

        // onLoginBack uses the two-argument constructor, which defaults to ThreadMode.POSTING. It
        // runs synchronously inside post, on whatever thread posts, while the other four methods
        // are delivered on the main thread. For a post made off the main thread, onLoginBack can
        // therefore run before the main-thread handlers listed ahead of it have been called.
        putIndex(new SimpleSubscriberInfo(VideoFragmentViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("addComment", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEditSuccess", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReSaveEvent", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginBack", EventModel.class),
            new SubscriberMethodInfo("onRequestUserList", EventModel.class, ThreadMode.MAIN),
        }));

        // onUploadArticleFinished is also registered for SignInViewModel. One EventModel post
        // reaches this activity's three handlers and that view model's handler, if each is
        // registered.
        putIndex(new SimpleSubscriberInfo(BrowserActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginStatusChanged", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUploadArticleFinished", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventBusReceive", EventModel.class, ThreadMode.MAIN),
        }));

        // A utility class registered as a subscriber. loginStatusChange and refreshComment are
        // also listed for GoodCommentActivity and CommentDetailActivity, so a single EventModel
        // post calls every registered copy of them.
        putIndex(new SimpleSubscriberInfo(ArticleFragmentUtil.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewVip", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("vipInfoChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginStatusChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStickyDelete", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshComment", EventModel.class, ThreadMode.MAIN),
        }));

        // Five subscriptions. onBackgroundImageChange is shared by name with MineFragment and
        // UserData, and each registered instance of those classes is called separately.
        putIndex(new SimpleSubscriberInfo(UserHomePageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBackgroundImageChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogin", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateLoginStatusUI", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateUserData", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollow", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ShareImageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShareEvent", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MyAttention.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRequestUserList", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRequestUserListResult", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBusReceive", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVerifyChanged", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoadMore", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ShareFolderTree.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewFolder", EventModel.class, ThreadMode.MAIN),
        }));

        // checkChange is also listed for EditorSettingActivity. If both activities are registered,
        // each EventModel post reaches both, and this activity's three handlers run in array
        // order.
        putIndex(new SimpleSubscriberInfo(EditorActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("checkChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("closeEditor", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkNewFeatures", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LockActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("lockSettingChange", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SpeechActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipInfoChanged", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginStatusChange", EventModel.class, ThreadMode.MAIN),
        }));

        // confirmIdentitySuccess is also registered for MyLibraryFragment. Each of the two classes
        // resolves the method against itself, so changing its signature in one class affects only
        // that class's registration.
        putIndex(new SimpleSubscriberInfo(ConfirmIdentityNew.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("confirmIdentitySuccess", EventModel.class, ThreadMode.MAIN),
        }));

        // Three handlers, all on EventModel. For one instance, a post makes three main-thread
        // calls, with onBackgroundImageChange first.
        putIndex(new SimpleSubscriberInfo(MineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBackgroundImageChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTabRedRefresh", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventBusReceive", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserHomePageIntroduceFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateUserData", EventModel.class, ThreadMode.MAIN),
        }));

        // gewNewData must match the declared method name letter for letter, since
        // getDeclaredMethod is looked up by that exact string. ImagePreviewActivity's entry uses
        // the same string, and each entry is checked only against its own class.
        putIndex(new SimpleSubscriberInfo(ImageChooserFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("gewNewData", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("submit", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("imageSelectChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setHasShowedInternetTip", EventModel.class, ThreadMode.MAIN),
        }));

        // Eleven subscriptions. MineEssayFragment's entry below is this list without onEditChange,
        // returnTop and onEditItemSelectStateChange, with the remaining eight in the same order.
        putIndex(new SimpleSubscriberInfo(MyEssayFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCategoryChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEditChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("returnTop", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEditItemSelectStateChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewEssay", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateEssayNumCallback", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("deleteEssayCallback", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("forwardEssayCallback", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshEssayList", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showUploadTip", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUploadSuccess", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SelectAreaStep2Activity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelectOk", EventModel.class, ThreadMode.MAIN),
        }));

        // setResourceByIsNightMode is shared by name with ClawFloatManager. SpeechActivity lists
        // onLoginStatusChange and onVipInfoChanged in the opposite order, so on one post each
        // object calls its own pair in its own array order.
        putIndex(new SimpleSubscriberInfo(SpeechFloatManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setResourceByIsNightMode", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginStatusChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipInfoChanged", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ReadHistoryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("dataCountChange", EventModel.class, ThreadMode.MAIN),
        }));

        // CheckShowHelpUtil's entry further down lists the same single handler. Since the keys
        // differ, each class must declare onEditChange for itself.
        putIndex(new SimpleSubscriberInfo(CheckShowHelpUtilNew.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEditChange", EventModel.class, ThreadMode.MAIN),
        }));

        // A nested class is keyed by its own Class object. Registering an instance of the outer
        // ArticleCollectPopUtil would not use this entry.
        putIndex(new SimpleSubscriberInfo(ArticleCollectPopUtil.MyDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewVip", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(NewHandTaskUtil.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("hideFloat", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginStatusChanged", EventModel.class, ThreadMode.MAIN),
        }));

        // These are the first three handlers of the BuyVipDialog entry, in the same order; that
        // dialog adds closeDialog. One EventModel post while both are registered makes seven
        // calls.
        putIndex(new SimpleSubscriberInfo(VipDetailsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("checkContinuousResult", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventBusReceive", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWXEntry", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ImagePreviewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("gewNewData", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getNewDataError", EventModel.class, ThreadMode.MAIN),
        }));

        // ReadRoomVideoItemFragment's entry lists the same onNewVip and requestMore pair. onNewVip
        // is registered on seven classes in this table, so a single post can fan out widely.
        putIndex(new SimpleSubscriberInfo(ReadRoomRecommendItemFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewVip", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("requestMore", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MyClassItemFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewVip", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GoodCommentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginStatusChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshComment", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HotSaveActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewVip", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkChange", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ArticleActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeUserInputEnabled", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ComplainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBusReceive", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CommentDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginStatusChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshComment", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LibraryInteractionActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("clearRed", EventModel.class, ThreadMode.MAIN),
        }));

        // View models register like any other object. The bus keeps this one reachable until it
        // unregisters, whatever its own lifecycle.
        putIndex(new SimpleSubscriberInfo(MyDiaryViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRefresh", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEdit", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RecentVisitorsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRequestUserList", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRequestUserListResult", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ReadRoomVideoItemFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewVip", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("requestMore", EventModel.class, ThreadMode.MAIN),
        }));

        // refreshFromArticle is also listed for MyArticleFragment, and onCategoryChange for
        // several essay and library fragments. Every registered one is called for each EventModel
        // post.
        putIndex(new SimpleSubscriberInfo(UserHomePageArticleFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshFromArticle", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCategoryChange", EventModel.class, ThreadMode.MAIN),
        }));

        // VipBookRootActivity, BookStoreFirstFragment, BookStoreItemFragment and others also use
        // the name onEvent. Each name is resolved within its own class only.
        putIndex(new SimpleSubscriberInfo(VipBookClassFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(OriginalHotFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewVip", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(EditorSettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("checkChange", EventModel.class, ThreadMode.MAIN),
        }));

        // switchClass also appears for ReadRoomActivity. Both run for any EventModel posted while
        // they are registered.
        putIndex(new SimpleSubscriberInfo(BookStoreFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("switchClass", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginStatusChange", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BookStoreItemFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("showNoNetWorkTip", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ReadDataActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBusReceive", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ComplainUserActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSuccess", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GlobalSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBusReceive", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VipBookRootActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CheckShowHelpUtil.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEditChange", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CommentReportActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBusReceive", EventModel.class, ThreadMode.MAIN),
        }));

        // Identical to the ClassManageFragment2 entry above. A change to one list does not carry
        // over to the other.
        putIndex(new SimpleSubscriberInfo(ClassManageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEditChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("save", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("syncSuccess", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MyBottomBarUtil.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserData.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBackgroundImageChange", EventModel.class, ThreadMode.MAIN),
        }));

        // CheckTreasureBoxUtil's entry at the end has the same onScrollStateChanged handler. Both
        // receive each EventModel post while registered.
        putIndex(new SimpleSubscriberInfo(CheckArticleAiFloatUtil.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onScrollStateChanged", EventModel.class, ThreadMode.MAIN),
        }));

        // onNewFolder is shared with ShareFolderTree. This class also adds showCategoryLimit, so
        // one post makes two calls on a registered FolderTree.
        putIndex(new SimpleSubscriberInfo(FolderTree.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewFolder", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showCategoryLimit", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserRecommendItemFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetworkChange", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CloseAccountActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onWithdrawFinished", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SignInViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUploadArticleFinished", EventModel.class, ThreadMode.MAIN),
        }));

        // Eight subscriptions, a subset of MyEssayFragment's in the same order. When both
        // fragments are registered, one EventModel post produces 8 + 11 = 19 calls between them.
        putIndex(new SimpleSubscriberInfo(MineEssayFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCategoryChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewEssay", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateEssayNumCallback", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("deleteEssayCallback", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("forwardEssayCallback", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshEssayList", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showUploadTip", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUploadSuccess", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MyTrendsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshFollowData", EventModel.class, ThreadMode.MAIN),
        }));

        // onStickyDelete is also registered for ArticleFragmentUtil, and refreshItem for
        // ArticleNotesFragment, MyBookFragment and BookNotesFragment.
        putIndex(new SimpleSubscriberInfo(ArticleStickyListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onStickyDelete", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshItem", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ClassManageActivity2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEditChange", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserHomePageEssayFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateEssayNumCallback", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("deleteEssayCallback", EventModel.class, ThreadMode.MAIN),
        }));

        // MyBookFragment also lists networkChanged and downloadEpubUpdateUI, in the same order. A
        // post reaches both classes' copies if both are registered.
        putIndex(new SimpleSubscriberInfo(MyBookGroupActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("networkChanged", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("downloadEpubUpdateUI", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VipPrivilegeDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("closeFrame", EventModel.class, ThreadMode.MAIN),
        }));

        // Four handlers; BookCatalogActivity shares the first two. onRequestUserList here is one
        // of many subscriptions with that name across the table.
        putIndex(new SimpleSubscriberInfo(BookDetailsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateBtnNowReadUI", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRequestUserList", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewComment", EventModel.class, ThreadMode.MAIN),
        }));

        // Twenty-four subscriptions, the largest entry. Registering one MyArticleFragment adds 24
        // EventModel subscriptions, and every EventModel post then makes or queues 24 main-thread
        // calls on it, so each handler added here raises the cost of every post.
        putIndex(new SimpleSubscriberInfo(MyArticleFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshArticleList", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCategoryChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEditChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showMoveArticleTipDialog", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshListAfterDeleteCache", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshListAfterDwonload", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onArticleMoved", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshFromArticle", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("returnTop", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReadStyleChanged", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setArticleRead", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setArticleUnRead", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("deleteArticleByID", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("insertIntoListItemForResaveArt", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEditItemSelectStateChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshFolder", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewArticle", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEditArticle", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEditVideoArticle", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showUploadTip", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUploadSuccess", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCategoryDelete", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCategoryRename", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTopChanged", EventModel.class, ThreadMode.MAIN),
        }));

        // Eight subscriptions. refreshItem and refreshItemPosition are separate handlers, and both
        // run for the same EventModel.
        putIndex(new SimpleSubscriberInfo(MyBookFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEditChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("networkChanged", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("downloadEpubUpdateUI", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEditItemSelectStateChange", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reloadData", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshItem", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshItemPosition", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCircleMessage", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SelectAreaActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelectOk", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BookNotesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshItem", EventModel.class, ThreadMode.MAIN),
        }));

        // Same five handlers as the VideoFragmentViewModel entry, including onLoginBack on the
        // posting thread. A post made off the main thread therefore runs that handler on the
        // background thread.
        putIndex(new SimpleSubscriberInfo(VideoViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("addComment", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEditSuccess", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReSaveEvent", EventModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginBack", EventModel.class),
            new SubscriberMethodInfo("onRequestUserList", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VerifyOrganizationResultActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVerifyChanged", EventModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BookCommentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewBookComment", EventModel.class, ThreadMode.MAIN),
        }));

        // Entry order in the static block does not affect lookup, since the map is keyed by class.
        // A new subscriber can be added anywhere in the block.
        putIndex(new SimpleSubscriberInfo(CheckTreasureBoxUtil.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onScrollStateChanged", EventModel.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Stores each info under the class it reports, so a second call for the same class would
     * replace the earlier entry rather than merge the method lists. Every call in the static block
     * names a different class. The method is private and is only called during class
     * initialization.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // EventBus caches each class's methods, so this is called the first time a class is
        // registered: once for the class itself, then for each superclass it walks to. A hit
        // returns prebuilt info whose Method objects are resolved only then.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Null is the normal answer for any class not stored above. EventBus then tries its
            // other indexes and falls back to reflection for that class instead of failing.
            return null;
        }
    }
}
