/*
 * Renders a list of system notices as ListView rows for SystemMessageActivity. getView inflates a
 * row or reuses a recycled one, keeps its subviews in a ViewHolder, applies day or night colours,
 * and resets the parts that vary between notices. It then switches on the notice's type string and
 * parses the JSON payload to fill the title, body, hint, extra text, button and bottom action row.
 * Tappable names inside the hint are spans built by getTextSpan. Taps on spans, the button, the
 * link or the action row call back into the activity or start other screens through onUrlClicked,
 * feedBack, toMyArticle and toOtherArticle. The activity is the only shared state: it supplies the
 * context, the IsNightMode flag and the join, apply, chat, tip and navigation actions.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.CommentAppealActivity;
import com.obvetro.client.activity.FeedbackActivity;
import com.obvetro.client.activity.FileClearActivity;
import com.obvetro.client.activity.OrganizationWithdrawActivity;
import com.obvetro.client.activity.SetRealNameAuthenticActivity;
import com.obvetro.client.activity.SystemMessageActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.model.SysMsgContent;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.UmShareUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter with one row layout for every notice type; what differs per type is which subviews are
 * shown and what they say. A row is fully re-bound on each getView call, because ListView reuses
 * row views for different positions while scrolling.
 */
public class CircleSystemMsgAdapter extends BaseAdapter {

    /**
     * Backing list, kept by reference rather than copied, so getCount and getItem always read its
     * current contents. When the owner changes the list it must call notifyDataSetChanged so the
     * ListView asks for rows again.
     */
    private List<SysMsgContent> listItem;
    /**
     * The hosting screen. It is the inflation context, the source of the night-mode flag and the
     * receiver of every click action, so getView dereferences it on every call and it must be
     * non-null.
     */
    private SystemMessageActivity systemMessageActivity = null;
    /**
     * Stores both arguments without checking them; a null list would fail at the first getCount
     * call.
     */
    public CircleSystemMsgAdapter(List<SysMsgContent> listItem, SystemMessageActivity systemMessageActivity) {
        this.listItem = listItem;
        this.systemMessageActivity = systemMessageActivity;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when items are inserted or
        // removed; nothing here relies on stable ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The whole bind sits in one try block. A missing JSON key makes getString, getInt or
        // getLong throw JSONException, and a malformed payload fails in the JSONObject
        // constructor. Either way binding stops at that point, the stack trace is printed and the
        // row is still returned. The row then shows the baseline reset below plus whatever was set
        // before the throw.
        try {
            // A null convertView means the ListView has no row to reuse, so a new one is inflated
            // and its subviews are looked up once and cached. Otherwise the cached holder is taken
            // from the tag and no findViewById calls are needed.
            if (convertView == null) {
                // Inflated with a null root, so the row is not attached here. The ListView
                // attaches the returned view itself.
                convertView = LayoutInflater.from(systemMessageActivity).inflate(R.layout.item_artsystemmsg, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
                viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_toart = (TextView) convertView.findViewById(R.id.tv_toart);

                viewHolder.iv_direct = (ImageView) convertView.findViewById(R.id.item_sysnotifymsg_image_direct);
                viewHolder.v_divider = convertView.findViewById(R.id.v_divider);
                viewHolder.layout_rel_art = convertView.findViewById(R.id.layout_rel_art);
                viewHolder.layout_container = convertView.findViewById(R.id.layout_container);
                viewHolder.btn_accept = convertView.findViewById(R.id.btn_accept);
                viewHolder.tvAmount = convertView.findViewById(R.id.tv_amount);
                viewHolder.tvLink = convertView.findViewById(R.id.tv_link);
                viewHolder.tvTip1 = convertView.findViewById(R.id.tv_tip1);
                viewHolder.llSerial = convertView.findViewById(R.id.ll_serial);
                viewHolder.tvSerialText = convertView.findViewById(R.id.tv_serial_text);
                viewHolder.tvSerialNumber = convertView.findViewById(R.id.tv_serial_number);
                viewHolder.ivContent = convertView.findViewById(R.id.iv_content);

                // The holder is stored as the row's tag so the else branch below can recover it
                // when this view comes back as convertView.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Colours are applied on every bind, not only at inflation, because a recycled row may
            // have been coloured under the other mode and IsNightMode is read fresh each time.
            SetResourceByIsNightMode(viewHolder);

            final SysMsgContent sMsgcontent = listItem.get(position);

            viewHolder.tv_time.setText(CommClass.GetShowTime3(sMsgcontent.getTime()));//时间
            // A recycled row keeps whatever the previous notice set. These lines restore a common
            // baseline: body, action row, divider and hint visible; button, amount, link, tip,
            // serial line and image hidden. Each case only turns on what it needs. Titles, texts,
            // click listeners and tv_text visibility are not reset here, so a case that uses them
            // sets them itself.
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            viewHolder.btn_accept.setVisibility(View.GONE);
            viewHolder.tvAmount.setVisibility(View.GONE);
            viewHolder.tvLink.setVisibility(View.GONE);
            viewHolder.tvTip1.setVisibility(View.GONE);
            viewHolder.llSerial.setVisibility(View.GONE);
            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
            viewHolder.v_divider.setVisibility(View.VISIBLE);
            viewHolder.tv_hint.setVisibility(View.VISIBLE);
            viewHolder.ivContent.setVisibility(View.GONE);
            // Case 45 can fade the button to half opacity for a finished appeal. Restoring full
            // opacity here keeps that fade from leaking into the next notice bound to the same
            // view.
            viewHolder.btn_accept.setAlpha(1.0f);
            // The switch compares strings, so the type must arrive as exactly "3", "45" and so on.
            // A type with no matching case leaves the row at the baseline above, with only the
            // time refreshed.
            switch (sMsgcontent.getType()) {
                case "3":
                    // Circle invitation. getString requires every key read here; if any is missing
                    // the bind stops in the catch below. GName is read twice, once for display and
                    // once as the name handed to the circle page.
                    JSONObject js3 = new JSONObject(sMsgcontent.getCnt());

                    final String IsAccess = js3.getString("IsAccess");
                    final String GName = js3.getString("GName");
                    final String GID3 = js3.getString("GID");
                    final String TGName3 = js3.getString("GName");
                    final String SysUserID = js3.getString("UID");
                    viewHolder.tv_title.setText("邀请加入学习圈通知");//标题

                    // The optional personal note is prefixed only when non-empty. For example,
                    // Content "hi" becomes "TA还想对你说：hi", while an empty Content stays empty and
                    // adds nothing to the body text.
                    String htmlCon = js3.getString("Content");
                    if (!TextUtils.isEmpty(htmlCon)) {
                        htmlCon = "TA还想对你说：" + htmlCon;
                    }

                    // IsAccess has three outcomes. "0" means still pending, with an enabled accept
                    // button. "1" means already accepted, with a disabled button. Any other value
                    // gets a disabled button whose label depends on the code.
                    if (IsAccess.equals("0")) {
                        // Only the pending state appends the 30-day validity note. For inviter U
                        // and circle G with note "hi", the body reads "U
                        // 邀请你加入【G】学习圈TA还想对你说：hi（该邀请30天内有效）".
                        viewHolder.tv_content.setText(js3.getString("UNName") + " 邀请你加入【" + GName + "】学习圈" + htmlCon + "（该邀请30天内有效）");
                        SpannableStringBuilder builder1 = new SpannableStringBuilder();
                        builder1.append("邀请人：");
                        // The inviter's name becomes a tappable span. The tap first checks
                        // connectivity and shows a 3000 ms tip when offline; otherwise it opens
                        // the user home page with the inviter's UID as "userID".
                        builder1.append(getTextSpan(js3.getString("UNName"), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                if (!NetworkManager.isConnection()) {
                                    systemMessageActivity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("userID", SysUserID);
                                intent.setClass(systemMessageActivity, com.obvetro.client.activity.UserHomePageActivity.class);
                                systemMessageActivity.startActivity(intent);
                            }
                        }));
                        builder1.append("\n");
                        builder1.append("学习圈：");
                        // The circle name span opens the circle's task list through the activity,
                        // using the GID and name captured above. The action row below does the
                        // same.
                        builder1.append(getTextSpan(GName, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                systemMessageActivity.ToPageCirclesTaskList(GID3, TGName3, true);
                            }
                        }));
                        viewHolder.tv_hint.setText(builder1);
                        // The spans carry click listeners. A TextView passes touches to clickable
                        // spans only when it has a LinkMovementMethod, so without this line the
                        // names would not react to taps.
                        viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                        viewHolder.tv_toart.setText("查看该学习圈详情");
                        viewHolder.tv_text.setVisibility(View.GONE);
                        viewHolder.btn_accept.setText("接受邀请");
                        // IsNightMode "0" selects the day background for an active button; any
                        // other value selects the night variant. The same test decides every
                        // button background in this adapter.
                        if (systemMessageActivity.IsNightMode.equals("0")){
                            viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg);
                        }else {
                            viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_1);
                        }
                        viewHolder.btn_accept.setVisibility(View.VISIBLE);
                        // The button must be enabled again explicitly, because a recycled row may
                        // carry a disabled button from an answered invitation. The whole message
                        // is passed to AccessJoin so the activity has all its fields.
                        viewHolder.btn_accept.setEnabled(true);
                        viewHolder.btn_accept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                systemMessageActivity.AccessJoin(sMsgcontent);
                            }
                        });
                        viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                systemMessageActivity.ToPageCirclesTaskList(GID3, TGName3, true);
                            }
                        });
                    } else if (IsAccess.equals("1")) {
                        // Same layout as the pending state but without the validity note, because
                        // the invitation has already been accepted.
                        viewHolder.tv_content.setText(js3.getString("UNName") + " 邀请你加入【" + GName + "】学习圈" + htmlCon);
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        stringBuilder.append("邀请人：");
                        stringBuilder.append(getTextSpan(js3.getString("UNName"), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                if (!NetworkManager.isConnection()) {
                                    systemMessageActivity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("userID", SysUserID);
                                intent.setClass(systemMessageActivity, com.obvetro.client.activity.UserHomePageActivity.class);
                                systemMessageActivity.startActivity(intent);
                            }
                        }));
                        stringBuilder.append("\n");
                        stringBuilder.append("学习圈：");
                        stringBuilder.append(getTextSpan(GName, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                systemMessageActivity.ToPageCirclesTaskList(GID3, TGName3, true);
                            }
                        }));
                        viewHolder.tv_hint.setText(stringBuilder);
                        viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                        viewHolder.tv_toart.setText("查看该学习圈详情");
                        viewHolder.tv_text.setVisibility(View.GONE);
                        viewHolder.btn_accept.setText("已接受邀请");
                        if (systemMessageActivity.IsNightMode.equals("0")){
                            viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_disabled);
                        }else {
                            viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_disabled_1);
                        }
                        viewHolder.btn_accept.setVisibility(View.VISIBLE);
                        // No click listener is replaced here. A disabled view does not deliver
                        // clicks, so a listener left over from a pending row cannot fire.
                        viewHolder.btn_accept.setEnabled(false);
                        viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                systemMessageActivity.ToPageCirclesTaskList(GID3, TGName3, true);
                            }
                        });
                    } else {
                        // Covers every IsAccess value other than "0" and "1": the button is shown
                        // disabled, and only its label varies, as set at the end of this branch.
                        viewHolder.tv_content.setText(js3.getString("UNName") + " 邀请你加入【" + GName + "】学习圈" + htmlCon);
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        stringBuilder.append("邀请人：");
                        stringBuilder.append(getTextSpan(js3.getString("UNName"), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                if (!NetworkManager.isConnection()) {
                                    systemMessageActivity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("userID", SysUserID);
                                intent.setClass(systemMessageActivity, com.obvetro.client.activity.UserHomePageActivity.class);
                                systemMessageActivity.startActivity(intent);
                            }
                        }));
                        stringBuilder.append("\n");
                        stringBuilder.append("学习圈：");
                        stringBuilder.append(getTextSpan(GName, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                systemMessageActivity.ToPageCirclesTaskList(GID3, TGName3, true);
                            }
                        }));
                        viewHolder.tv_hint.setText(stringBuilder);
                        viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                        viewHolder.tv_toart.setText("查看该学习圈详情");
                        viewHolder.tv_text.setVisibility(View.GONE);
                        if (systemMessageActivity.IsNightMode.equals("0")){
                            viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_disabled);
                        }else {
                            viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_disabled_1);
                        }
                        viewHolder.btn_accept.setVisibility(View.VISIBLE);
                        viewHolder.btn_accept.setEnabled(false);
                        viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                systemMessageActivity.ToPageCirclesTaskList(GID3, TGName3, true);
                            }
                        });
                        // Label mapping: "-2" shows invitation expired, "-5" already in the
                        // circle, "-8" circle deleted. Any other code falls back to a generic
                        // handled label.
                        if (IsAccess.equals("-2"))
                            viewHolder.btn_accept.setText("邀请已过期");
                        else if (IsAccess.equals("-5"))
                            viewHolder.btn_accept.setText("已加入学习圈");
                        else if (IsAccess.equals("-8"))
                            viewHolder.btn_accept.setText("学习圈已删除");
                        else viewHolder.btn_accept.setText("已处理");
                    }
                    break;
                case "4":
                    // Acceptance notice for an invitation. MemberNum and MaxMemberNum are read
                    // with getInt, so the payload must hold numbers or numeric strings. With 12
                    // and 50, the body ends "该学习圈目前有12名成员（最多50个）".
                    JSONObject js4 = new JSONObject(sMsgcontent.getCnt());
                    String GName4 = js4.getString("GName");
                    final String TGName4 = js4.getString("GName");
                    final String TGID4 = js4.getString("GID");
                    final String SysUserID4 = js4.getString("UID");
                    viewHolder.tv_title.setText("接受邀请加入学习圈通知");//标题
                    viewHolder.tv_content.setText(js4.getString("UNName") + " 接受了加入【" + GName4 + "】学习圈的邀请。该学习圈目前有" + js4.getInt("MemberNum") + "名成员（最多" + js4.getInt("MaxMemberNum") + "个）");
                    SpannableStringBuilder builder2 = new SpannableStringBuilder();
                    builder2.append("被邀请人：");
                    // The span labels the person as the invitee. Its profile link follows the same
                    // offline check as the invitation case.
                    builder2.append(getTextSpan(js4.getString("UNName"), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (!NetworkManager.isConnection()) {
                                systemMessageActivity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("userID", SysUserID4);
                            intent.setClass(systemMessageActivity, com.obvetro.client.activity.UserHomePageActivity.class);
                            systemMessageActivity.startActivity(intent);
                        }
                    }));
                    builder2.append("\n");
                    builder2.append("学习圈：");
                    builder2.append(getTextSpan(GName4, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            systemMessageActivity.ToPageCirclesTaskList(TGID4, TGName4, true);
                        }
                    }));
                    viewHolder.tv_hint.setText(builder2);
                    viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                    viewHolder.tv_toart.setText("查看该学习圈详情");
                    viewHolder.tv_text.setVisibility(View.GONE);
                    // This notice needs no response, so the button is hidden explicitly rather
                    // than left to the baseline.
                    viewHolder.btn_accept.setVisibility(View.GONE);
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            systemMessageActivity.ToPageCirclesTaskList(TGID4, TGName4, true);
                        }
                    });
                    break;
                case "5":
                    viewHolder.tv_toart.setText("查看该学习圈详情");
                    // Join request. All seven keys are required. As in the invitation case, GName
                    // is kept twice, once for display and once as the name passed when opening the
                    // circle.
                    JSONObject js5 = new JSONObject(sMsgcontent.getCnt());
                    final String GID5 = js5.getString("GID");
                    final String GName5 = js5.getString("GName");
                    final String Content5 = js5.getString("Content");
                    final String IsAccess5 = js5.getString("IsAccess");
                    final String UNName5 = js5.getString("UNName");
                    final String TGName5 = js5.getString("GName");
                    final String SysUserID5 = js5.getString("UID");

                    viewHolder.tv_title.setText("申请加入学习圈通知");//标题

                    SpannableStringBuilder builder5 = new SpannableStringBuilder();
                    builder5.append("申请人：");
                    builder5.append(getTextSpan(UNName5, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (!NetworkManager.isConnection()) {
                                systemMessageActivity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("userID", SysUserID5);
                            intent.setClass(systemMessageActivity, com.obvetro.client.activity.UserHomePageActivity.class);
                            systemMessageActivity.startActivity(intent);
                        }
                    }));
                    builder5.append("\n");
                    builder5.append("学习圈：");
                    builder5.append(getTextSpan(GName5, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            systemMessageActivity.ToPageCirclesTaskList(GID5, TGName5, true);
                        }
                    }));
                    // The action row is wired before the state branches, because every state opens
                    // the same circle page.
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            systemMessageActivity.ToPageCirclesTaskList(GID5, TGName5, true);
                        }
                    });
                    viewHolder.tv_hint.setText(builder5);
                    viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                    String contentStr5 = "";
                    // As with invitations, only the pending state "0" appends the 30-day note. An
                    // empty Content switches to a greeting form. With applicant U, circle G and no
                    // note, the body reads "你好，U申请加入【G】学习圈（该申请30天内有效）".
                    if (IsAccess5.equals("0")) {
                        if (!Content5.equals("")) {
                            contentStr5 = UNName5 + "申请加入【" + GName5 + "】学习圈TA还想对你说：" + Content5 + "（该申请30天内有效）";
                        } else {
                            contentStr5 = "你好，" + UNName5 + "申请加入【" + GName5 + "】学习圈（该申请30天内有效）";
                        }
                        //同意
                        viewHolder.btn_accept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                systemMessageActivity.AccessApplay(GID5,SysUserID5,sMsgcontent.getMsgid(),sMsgcontent);
                            }
                        });
                        // Visibility, enabled state, label and background are all set again,
                        // because a recycled row may hold a disabled button. AccessApplay gets the
                        // circle id, the applicant's UID, the message id and the message itself.
                        viewHolder.btn_accept.setVisibility(View.VISIBLE);
                        viewHolder.btn_accept.setEnabled(true);
                        viewHolder.btn_accept.setText("同意申请");
                        if (systemMessageActivity.IsNightMode.equals("0")){
                            viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg);
                        }else {
                            viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_1);
                        }
                        viewHolder.tv_text.setVisibility(View.GONE);
                    } else if (IsAccess5.equals("1")) {
                        if (!Content5.equals("")) {
                            contentStr5 = UNName5 + "申请加入【" + GName5 + "】学习圈TA还想对你说：" + Content5;
                        } else {
                            contentStr5 = "你好，" + UNName5 + "申请加入【" + GName5 + "】学习圈";
                        }
                        viewHolder.btn_accept.setVisibility(View.VISIBLE);
                        viewHolder.btn_accept.setEnabled(false);
                        viewHolder.btn_accept.setText("已同意申请");
                        if (systemMessageActivity.IsNightMode.equals("0")){
                            viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_disabled);
                        }else {
                            viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_disabled_1);
                        }
                        // Only the approved state shows the extra line saying the applicant has
                        // joined; the other states hide tv_text.
                        viewHolder.tv_text.setVisibility(View.VISIBLE);
                        viewHolder.tv_text.setText(UNName5 + " 已成功加入【" + GName5 + "】学习圈");
                    } else {
                        if (!Content5.equals("")) {
                            contentStr5 = UNName5 + "申请加入【" + GName5 + "】学习圈TA还想对你说：" + Content5;
                        } else {
                            contentStr5 = "你好，" + UNName5 + "申请加入【" + GName5 + "】学习圈";
                        }
                        viewHolder.btn_accept.setVisibility(View.VISIBLE);
                        viewHolder.btn_accept.setEnabled(false);
                        if (systemMessageActivity.IsNightMode.equals("0")){
                            viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_disabled);
                        }else {
                            viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_disabled_1);
                        }
                        viewHolder.tv_text.setVisibility(View.GONE);
                        // "-2" labels the request expired and "-5" already joined. Every other
                        // code, including "-8", gets the generic handled label here.
                        if (IsAccess5.equals("-2"))
                            viewHolder.btn_accept.setText("申请已过期");
                        else if (IsAccess5.equals("-5"))
                            viewHolder.btn_accept.setText("已加入学习圈");
                        else viewHolder.btn_accept.setText("已处理");
                    }
                    // Set once after the branches because each branch assigns contentStr5. The
                    // empty initial value is never shown when the payload parses.
                    viewHolder.tv_content.setText(contentStr5);
                    break;
                case "6":
                    // Join confirmation. One listener object serves both the circle span and the
                    // action row, so both lead to the same circle page.
                    JSONObject js6 = new JSONObject(sMsgcontent.getCnt());
                    final String GID6 = js6.getString("GID");
                    final String TGName6 = js6.getString("GName");
                    viewHolder.tv_title.setText("加入学习圈通知");//标题
                    viewHolder.tv_content.setText("你已加入【" + js6.getString("GName") + "】学习圈");
                    SpannableStringBuilder builder6 = new SpannableStringBuilder();
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            systemMessageActivity.ToPageCirclesTaskList(GID6,TGName6,true);
                        }
                    };
                    builder6.append("学习圈：");
                    builder6.append(getTextSpan(js6.getString("GName"), onClickListener));
                    viewHolder.tv_hint.setText(builder6);
                    viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                    viewHolder.tv_toart.setText("到该学习圈看看");
                    viewHolder.layout_rel_art.setOnClickListener(onClickListener);
                    viewHolder.tv_text.setVisibility(View.GONE);
                    viewHolder.btn_accept.setVisibility(View.GONE);
                    break;
                case "17":
                    // Topic reopened. Both spans share one listener that opens the circle, not the
                    // topic; TName is only displayed, and only GID and GName reach the activity.
                    JSONObject js17 = new JSONObject(sMsgcontent.getCnt());
                    final String GID17 = js17.getString("GID");
                    final String TGName17 = js17.getString("GName");
                    viewHolder.tv_title.setText("主题重新开启通知");
                    viewHolder.tv_content.setText("该主题已经被管理员重新开启，大家快去主题下发表自己的想法吧");
                    SpannableStringBuilder builder17 = new SpannableStringBuilder();
                    builder17.append("重新开启的主题：");
                    View.OnClickListener listener17 = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            systemMessageActivity.ToPageCirclesTaskList(GID17,TGName17,true);
                        }
                    };
                    builder17.append(getTextSpan(js17.getString("TName"), listener17));
                    builder17.append("\n");
                    builder17.append("来自学习圈：");
                    builder17.append(getTextSpan(js17.getString("GName"), listener17));
                    viewHolder.tv_hint.setText(builder17);
                    viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                    viewHolder.tv_toart.setText("到该学习圈看看");
                    viewHolder.layout_rel_art.setOnClickListener(listener17);
                    viewHolder.tv_text.setVisibility(View.GONE);
                    viewHolder.btn_accept.setVisibility(View.GONE);
                    break;
                case "16":
                    // Topic about to expire. Time is shown exactly as sent, with no reformatting,
                    // unlike the millisecond timestamps formatted in the wallet cases.
                    JSONObject js16 = new JSONObject(sMsgcontent.getCnt());
                    viewHolder.tv_title.setText("主题到期通知");
                    final String GID16 = js16.getString("GID");
                    final String TGName16 = js16.getString("GName");
                    viewHolder.tv_content.setText("主题截止时间为" + js16.getString("Time") + "，到期后系统会自动关闭该主题。如果希望延期，请到【" + js16.getString("GName") + "】学习圈对应主题下点击“修改主题”更改主题截止时间");
                    SpannableStringBuilder builder16 = new SpannableStringBuilder();
                    builder16.append("即将到期的主题：");
                    View.OnClickListener listener16 = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            systemMessageActivity.ToPageCirclesTaskList(GID16,TGName16,true);
                        }
                    };
                    builder16.append(getTextSpan(js16.getString("TName"), listener16));
                    builder16.append("\n");
                    builder16.append("来自学习圈：");
                    builder16.append(getTextSpan(js16.getString("GName"), listener16));
                    viewHolder.tv_hint.setText(builder16);
                    viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                    viewHolder.tv_toart.setText("到该学习圈看看");
                    viewHolder.layout_rel_art.setOnClickListener(listener16);
                    viewHolder.tv_text.setVisibility(View.GONE);
                    viewHolder.btn_accept.setVisibility(View.GONE);
                    break;
                case "15":
                    // Topic closed automatically. Same span and action layout as the reopened and
                    // expiring notices; only the title, body and label text differ.
                    JSONObject js15 = new JSONObject(sMsgcontent.getCnt());
                    final String GID15 = js15.getString("GID");
                    final String TGName15 = js15.getString("GName");
                    viewHolder.tv_title.setText("主题关闭通知");
                    viewHolder.tv_content.setText("主题截止时间为" + js15.getString("Time") + "，系统已自动关闭该主题。如果希望重新开启主题，请向管理员申请");
                    View.OnClickListener listener15 = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            systemMessageActivity.ToPageCirclesTaskList(GID15,TGName15,true);
                        }
                    };
                    SpannableStringBuilder builder15 = new SpannableStringBuilder();
                    builder15.append("关闭的主题：");
                    builder15.append(getTextSpan(js15.getString("TName"), listener15));
                    builder15.append("\n");
                    builder15.append("来自学习圈：");
                    builder15.append(getTextSpan(js15.getString("GName"), listener15));
                    viewHolder.tv_hint.setText(builder15);
                    viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                    viewHolder.tv_toart.setText("到该学习圈看看");
                    viewHolder.layout_rel_art.setOnClickListener(listener15);
                    viewHolder.tv_text.setVisibility(View.GONE);
                    viewHolder.btn_accept.setVisibility(View.GONE);
                    break;
                case "22":
                    // Topic closed, worded for an administrator: the body tells them how to reopen
                    // it. The layout matches the other topic notices.
                    JSONObject js22 = new JSONObject(sMsgcontent.getCnt());
                    final String GID22 = js22.getString("GID");
                    final String TGName22 = js22.getString("GName");
                    viewHolder.tv_title.setText("主题关闭通知");
                    viewHolder.tv_content.setText("主题已经关闭，你作为管理员可以将主题" +
                            "再次开启。方法：“管理主题”-“开启主题”");
                    View.OnClickListener listener22 = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            systemMessageActivity.ToPageCirclesTaskList(GID22,TGName22,true);
                        }
                    };
                    SpannableStringBuilder builder22 = new SpannableStringBuilder();
                    builder22.append("关闭的主题：");
                    builder22.append(getTextSpan(js22.getString("TName"), listener22));
                    builder22.append("\n");
                    builder22.append("来自学习圈：");
                    builder22.append(getTextSpan(js22.getString("GName"), listener22));
                    viewHolder.tv_hint.setText(builder22);
                    viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                    viewHolder.tv_toart.setText("到该学习圈看看");
                    viewHolder.layout_rel_art.setOnClickListener(listener22);
                    viewHolder.tv_text.setVisibility(View.GONE);
                    viewHolder.btn_accept.setVisibility(View.GONE);
                    break;
                case "11":
                    // Article marked as featured, with channel and category. The spans get a null
                    // listener, so getTextSpan gives them the non-link colour and no movement
                    // method is set for this hint.
                    JSONObject jsb = new JSONObject(sMsgcontent.getCnt());
                    final String AIDb = jsb.getString("AID");
                    String ATitleb = jsb.getString("ATitle");
                    String ChannelNameb = jsb.getString("ChannelName");
                    String ClassNameb = jsb.getString("ClassName");
                    viewHolder.tv_title.setText("文章标精通知");//标题
                    viewHolder.tv_content.setText("你的文章“" + ATitleb + "”深受馆友喜爱，已被标为精华文章");
                    SpannableStringBuilder bulderb = new SpannableStringBuilder();
                    bulderb.append("精华频道：");
                    bulderb.append(getTextSpan(ChannelNameb, null));
                    bulderb.append("\n");
                    bulderb.append("精华类别：");
                    bulderb.append(getTextSpan(ClassNameb, null));
                    viewHolder.tv_hint.setText(bulderb);
                    viewHolder.tv_text.setVisibility(View.VISIBLE);
                    viewHolder.btn_accept.setVisibility(View.GONE);
                    viewHolder.tv_text.setVisibility(View.VISIBLE);
                    final String finalAIDb = AIDb;
                    viewHolder.tv_text.setText("Libro代表全体馆友感谢你的辛勤劳动和慷慨分享");
                    viewHolder.tv_toart.setText("查看文章");
                    // Opens the article with the same extras toMyArticle builds, including cid
                    // "-70". The id is captured through a final copy.
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("artID", finalAIDb);
                            intent.putExtra("itemid", finalAIDb);
                            intent.putExtra("cid", "-70");
                            intent.putExtra("art", "searchart");
                            intent.putExtra("cFrom", "searchart");
                            intent.putExtra("fatherActivityNameMyLibra", "");
                            ArticleLaunchUtil.INSTANCE.launch(systemMessageActivity, intent, -1);
                        }
                    });
                    break;
                case "12":
                    // Featured-article notice without a category. The channel label is the fixed
                    // word "原创" instead of a payload value.
                    JSONObject jsa = new JSONObject(sMsgcontent.getCnt());
                    final String AIDa = jsa.getString("AID");
                    String ATitlea = jsa.getString("ATitle");
                    viewHolder.tv_title.setText("文章标精通知");//标题
                    viewHolder.tv_content.setText("你的文章“" + ATitlea + "”深受馆友喜爱，已被标为精华文章");
                    SpannableStringBuilder buldera = new SpannableStringBuilder();
                    buldera.append("精华频道：");
                    buldera.append(getTextSpan("原创", null));
                    viewHolder.tv_hint.setText(buldera);
                    viewHolder.tv_hint.setVisibility(View.VISIBLE);
                    viewHolder.btn_accept.setVisibility(View.GONE);
                    final String finalAIDa = AIDa;
                    viewHolder.tv_text.setVisibility(View.VISIBLE);
                    viewHolder.tv_text.setText("Libro代表全体馆友感谢你的辛勤劳动和慷慨分享");
                    viewHolder.tv_toart.setText("查看文章");
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("artID", finalAIDa);
                            intent.putExtra("itemid", finalAIDa);
                            intent.putExtra("cid", "-70");
                            intent.putExtra("art", "searchart");
                            intent.putExtra("cFrom", "searchart");
                            intent.putExtra("fatherActivityNameMyLibra", "");
                            ArticleLaunchUtil.INSTANCE.launch(systemMessageActivity, intent, -1);
                        }
                    });
                    break;
                case "13":
                    // 原创文章审核通过
                    JSONObject js13 = new JSONObject(sMsgcontent.getCnt());
                    final String AID13 = js13.getString("AID");
                    // ATitle is decoded with URLDecoder, while title and Content below use
                    // Uri.decode. They differ on '+': "a+b%20c" becomes "a b c" with URLDecoder
                    // but "a+b c" with Uri.decode.
                    final String ATitle13 = URLDecoder.decode(js13.getString("ATitle"));
                    // The share button appears only when shareurl is present and non-empty. In
                    // both other cases it is hidden explicitly, matching the baseline.
                    if (js13.has("shareurl")) {
                        final String shareUrl13 = js13.getString("shareurl");
                        if (!TextUtils.isEmpty(shareUrl13)) {
                            viewHolder.btn_accept.setVisibility(View.VISIBLE);
                            viewHolder.btn_accept.setText("分享原创文章给好友");
                            viewHolder.btn_accept.setEnabled(true);
                            if (systemMessageActivity.IsNightMode.equals("0")) {
                                viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg);
                            } else {
                                viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_1);
                            }
                            viewHolder.btn_accept.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The share text is the title in book-title marks followed
                                    // directly by the link, so title T and link L give "《T》L". The
                                    // title and link are also passed separately.
                                    new UmShareUtil(systemMessageActivity).shareUrl(ATitle13, shareUrl13, "《" + ATitle13 + "》" + shareUrl13);
                                }
                            });
                        } else {
                            viewHolder.btn_accept.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.btn_accept.setVisibility(View.GONE);
                    }
                    String title13;
                    // A missing title key and an empty decoded title both fall back to the default
                    // approval title. has is checked first because getString would throw on a
                    // missing key.
                    if (js13.has("title")) {
                        title13 = Uri.decode(js13.getString("title"));
                        if (TextUtils.isEmpty(title13)) {
                            title13 = "原创文章审核通过通知";
                        }
                    } else {
                        title13 = "原创文章审核通过通知";
                    }
                    viewHolder.tv_title.setText(title13);
                    viewHolder.tv_content.setText("文章标题：" + ATitle13);
                    String hint13;
                    // Same fallback rule for the hint: a missing or empty Content gives the
                    // default approval message.
                    if (js13.has("Content")) {
                        hint13 = Uri.decode(js13.getString("Content"));
                        if (TextUtils.isEmpty(hint13)) {
                            hint13 = "该文章已经通过原创审核，被标为原创。感谢你对个人图书馆（libro.example）的支持";
                        }
                    } else {
                        hint13 = "该文章已经通过原创审核，被标为原创。感谢你对个人图书馆（libro.example）的支持";
                    }
                    viewHolder.tv_hint.setText(hint13);
                    viewHolder.tv_hint.setVisibility(View.VISIBLE);
                    viewHolder.tv_toart.setText("查看该原创文章");
                    viewHolder.tv_text.setVisibility(View.GONE);
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("artID", AID13);
                            intent.putExtra("itemid", AID13);
                            intent.putExtra("cid", "-70");
                            intent.putExtra("art", "searchart");
                            intent.putExtra("cFrom", "searchart");
                            intent.putExtra("fatherActivityNameMyLibra", "");
                            ArticleLaunchUtil.INSTANCE.launch(systemMessageActivity, intent, -1);
                        }
                    });
                    break;
                case "23":
                    // Topic deleted. The body line is hidden, and the hint carries all details:
                    // topic name, topic id and parent circle.
                    viewHolder.tv_content.setVisibility(View.GONE);
                    JSONObject js23 = new JSONObject(sMsgcontent.getCnt());
                    viewHolder.tv_title.setText("主题删除通知");
                    SpannableStringBuilder builder23 = new SpannableStringBuilder();
                    builder23.append("被删除的主题：");
                    // The deleted topic cannot be opened, so its span only shows a 3000 ms tip
                    // instead of navigating.
                    builder23.append(getTextSpan(js23.getString("TName"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            systemMessageActivity.ShowTiShi("该主题已被删除", 3000);
                        }
                    }));
                    builder23.append("\n");
                    // The topic id is plain text, not a span, so it is not tappable.
                    builder23.append("主题ID：" + js23.getString("TID"));
                    builder23.append("\n");
                    builder23.append("从属于学习圈：");
                    final String groupName = js23.getString("GName");
                    final String GID23 = js23.getString("GID");
                    builder23.append(getTextSpan(groupName, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            systemMessageActivity.ToPageCirclesTaskList(GID23, groupName ,true);
                        }
                    }));

                    viewHolder.tv_hint.setText(builder23);
                    viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                    viewHolder.tv_hint.setVisibility(View.VISIBLE);
                    String detail = js23.getString("Detail");
                    String role = js23.getString("role");
                    // Role "1" gets the creator wording and an appeal action through feedBack. Any
                    // other role gets participant wording and a link to the circle help page in
                    // the in-app browser.
                    if (role.equals("1")){
                        viewHolder.tv_toart.setText("我要申诉");
                        viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                feedBack();
                            }
                        });
                        viewHolder.tv_text.setText("你创建的该主题已被审核小管家删除，由于" + detail + "。");
                    }else {
                        viewHolder.tv_toart.setText("如何创建学习圈");
                        viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("frompage", "circleIntroduction");
                                intent.putExtra("cirHelpType", "7.4");
                                intent.setClass(systemMessageActivity, com.obvetro.client.activity.BrowserActivity.class);
                                systemMessageActivity.startActivity(intent);
                            }
                        });
                        viewHolder.tv_text.setText("你参与的该主题已被审核小管家删除，由于" + detail + "。");
                    }
                    viewHolder.tv_text.setVisibility(View.VISIBLE);
                    break;
                case "24":
                    viewHolder.tv_content.setVisibility(View.GONE);
                    // Circle deleted. The structure is the same as a topic deletion, minus the
                    // parent-circle line. The circle span only shows a tip, and the role decides
                    // between appeal and help.
                    JSONObject js24 = new JSONObject(sMsgcontent.getCnt());
                    viewHolder.tv_title.setText("学习圈删除通知");
                    SpannableStringBuilder builder24 = new SpannableStringBuilder();
                    builder24.append("被删除的学习圈：");
                    builder24.append(getTextSpan(js24.getString("GName"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            systemMessageActivity.ShowTiShi("该学习圈已被删除", 3000);
                        }
                    }));
                    builder24.append("\n");
                    builder24.append("学习圈ID：" + js24.getString("GID"));

                    viewHolder.tv_hint.setText(builder24);
                    viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                    viewHolder.tv_hint.setVisibility(View.VISIBLE);
                    String detail2 = js24.getString("Detail");
                    String role2 = js24.getString("role");
                    if (role2.equals("1")){
                        viewHolder.tv_toart.setText("我要申诉");
                        viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                feedBack();
                            }
                        });
                        viewHolder.tv_text.setText("你创建的该学习圈已被审核小管家删除，由于" + detail2 + "。");
                    }else {
                        viewHolder.tv_toart.setText("如何创建学习圈");
                        viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("frompage", "circleIntroduction");
                                intent.putExtra("cirHelpType", "7.4");
                                intent.setClass(systemMessageActivity, com.obvetro.client.activity.BrowserActivity.class);
                                systemMessageActivity.startActivity(intent);
                            }
                        });
                        viewHolder.tv_text.setText("你参与的该学习圈已被审核小管家删除，由于" + detail2 + "。");
                    }
                    viewHolder.tv_text.setVisibility(View.VISIBLE);
                    break;
                case "25":
                    viewHolder.tv_content.setVisibility(View.GONE);
                    JSONObject js25 = new JSONObject(sMsgcontent.getCnt());
                    viewHolder.tv_title.setText("主题修改通知");
                    // Topic renamed. The old name, new name and parent circle spans all open the
                    // same circle page; the topic id is plain text.
                    SpannableStringBuilder builder25 = new SpannableStringBuilder();
                    builder25.append("被修改的主题名称：");
                    final String topicName25 = js25.getString("TName");
                    final String groupName25 = js25.getString("GName");
                    final String GID25 = js25.getString("GID");
                    builder25.append(getTextSpan(topicName25, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            systemMessageActivity.ToPageCirclesTaskList(GID25, groupName25 ,true);
                        }
                    }));
                    builder25.append("\n");
                    builder25.append("修改后的主题名称：");
                    builder25.append(getTextSpan(js25.getString("TNameNew"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            systemMessageActivity.ToPageCirclesTaskList(GID25, groupName25 ,true);
                        }
                    }));
                    builder25.append("\n");
                    builder25.append("主题ID：" + js25.getString("TID"));
                    builder25.append("\n");
                    builder25.append("从属于学习圈：");
                    builder25.append(getTextSpan(groupName25, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            systemMessageActivity.ToPageCirclesTaskList(GID25, groupName25 ,true);
                        }
                    }));

                    viewHolder.tv_hint.setText(builder25);
                    viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                    viewHolder.tv_hint.setVisibility(View.VISIBLE);
                    // detail is the local declared under case 23. All cases of a switch share one
                    // scope, so it is visible here, and it is assigned before being read because
                    // case 23's assignment does not run on this path.
                    detail = js25.getString("Detail");
                    viewHolder.tv_text.setText("你创建的该主题名称已被审核小管家修改，由于" + detail + "。");
                    viewHolder.tv_text.setVisibility(View.VISIBLE);
                    viewHolder.tv_toart.setText("我要申诉");
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            feedBack();
                        }
                    });
                    break;
                case "26":
                    viewHolder.tv_content.setVisibility(View.GONE);
                    JSONObject js26 = new JSONObject(sMsgcontent.getCnt());
                    // Type 1 means the circle was renamed, so old and new names are shown. Any
                    // other value is treated as an avatar change and shows only the current name.
                    // Both paths then append the circle id.
                    int type26 = js26.getInt("Type");
                    viewHolder.tv_title.setText("学习圈修改通知");
                    SpannableStringBuilder builder26 = new SpannableStringBuilder();
                    String detail26 = js26.getString("Detail");
                    if (type26 == 1){
                        builder26.append("被修改的学习圈名称：");
                        final String groupName26 = js26.getString("GName");
                        final String groupName26New = js26.getString("GNameNew");
                        final String GID26 = js26.getString("GID");
                        builder26.append(getTextSpan(groupName26, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both rename spans navigate with the new name, so the circle page
                                // opens under its current title even from the old-name link.
                                systemMessageActivity.ToPageCirclesTaskList(GID26, groupName26New ,true);
                            }
                        }));
                        builder26.append("\n");
                        builder26.append("修改后的学习圈名称：");
                        builder26.append(getTextSpan(groupName26New, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                systemMessageActivity.ToPageCirclesTaskList(GID26, groupName26New ,true);
                            }
                        }));
                        viewHolder.tv_text.setText("你创建的该学习圈名称已被审核小管家修改，由于" + detail26 + "。");
                        viewHolder.tv_text.setVisibility(View.VISIBLE);
                    }else {
                        builder26.append("被修改的学习圈：");
                        final String groupName26 = js26.getString("GName");
                        final String GID26 = js26.getString("GID");
                        builder26.append(getTextSpan(groupName26, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                systemMessageActivity.ToPageCirclesTaskList(GID26, groupName26 ,true);
                            }
                        }));
                        viewHolder.tv_text.setText("你创建的该学习圈头像已被审核小管家修改，由于" + detail26 + "。");
                        viewHolder.tv_text.setVisibility(View.VISIBLE);
                    }
                    builder26.append("\n");
                    builder26.append("学习圈ID：" + js26.getString("GID"));
                    viewHolder.tv_hint.setText(builder26);
                    viewHolder.tv_hint.setMovementMethod(new LinkMovementMethod());
                    viewHolder.tv_hint.setVisibility(View.VISIBLE);
                    viewHolder.tv_toart.setText("我要申诉");
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            feedBack();
                        }
                    });
                    break;
                case "27":
                    // Wallet identity check succeeded. title and reason are optional and override
                    // the defaults when present; both are decoded with Uri.decode.
                    JSONObject content = new JSONObject(sMsgcontent.getCnt());
                    String title = "钱包实名认证通知";
                    if (content.has("title")){
                        title = Uri.decode(content.getString("title"));
                    }
                    viewHolder.tv_title.setText(title);
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    viewHolder.tv_text.setVisibility(View.GONE);
                    SpannableStringBuilder desSb27 = new SpannableStringBuilder();
                    String str27 = "你的钱包已通过实名认证，请保管好支付密码及支付手机以确保账户安全";
                    if (content.has("reason")){
                        str27 = Uri.decode(content.getString("reason"));
                    }
                    viewHolder.tv_text.setText(str27);
                    viewHolder.tv_text.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);

                    desSb27.append("认证时间：");
                    // new Date(long) reads the value as milliseconds since the epoch, so applytime
                    // must be in milliseconds. A seconds value would print a time close to the
                    // epoch.
                    long applytime = content.getLong("applytime");
                    desSb27.append(CommClass.sdf_ymd_hm.format(new Date(applytime)));
                    desSb27.append("\n认证状态：");
                    // The status word is coloured through TextColorSpan's static helper; the null
                    // listener means it is not tappable.
                    desSb27.append(TextColorSpan.getTextSpan("成功", 0xFF11D16D, null));
                    viewHolder.tv_content.setText(desSb27);

                    // No action row for this notice. The divider is set INVISIBLE rather than
                    // GONE, so it keeps its space in the layout but is not drawn.
                    viewHolder.layout_rel_art.setVisibility(View.GONE);
                    viewHolder.v_divider.setVisibility(View.INVISIBLE);
                    break;
                case "28":
                    // Wallet identity check failed. Unlike the success notice, reason is required
                    // here and is decoded with URLDecoder before being appended after the status.
                    JSONObject failContent = new JSONObject(sMsgcontent.getCnt());
                    String failTitle = "钱包实名认证通知";
                    if (failContent.has("title")){
                        failTitle = Uri.decode(failContent.getString("title"));
                    }
                    viewHolder.tv_title.setText(failTitle);
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_text.setText("请你重新提交相关资料进行申请");
                    viewHolder.tv_text.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    SpannableStringBuilder failSb = new SpannableStringBuilder();
                    failSb.append("认证时间：");
                    failSb.append(CommClass.sdf_ymd_hm.format(new Date(failContent.getLong("applytime"))));
                    failSb.append("\n认证状态：");
                    failSb.append(TextColorSpan.getTextSpan("失败", 0xFFFF0015, null));
                    failSb.append("\n认证失败原因：");

                    failSb.append(URLDecoder.decode(failContent.getString("reason")));
                    viewHolder.tv_content.setText(failSb);

                    viewHolder.tv_toart.setText("重新认证");
                    // The action row opens the real-name setup screen so the user can submit
                    // again.
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            systemMessageActivity.startActivity(new Intent(systemMessageActivity, SetRealNameAuthenticActivity.class));
                        }
                    });

                    break;
                case "29":
                    // Withdrawal succeeded. applytime, serialnumber, withdrawtype and amount are
                    // all required, and withdrawtype must be numeric.
                    JSONObject withcontent = new JSONObject(sMsgcontent.getCnt());
                    viewHolder.tv_title.setText("提现通知");
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    viewHolder.tv_text.setText("请自行核对提现账户是否到账，如有疑问请联系客服处理。");
                    viewHolder.tv_text.setVisibility(View.VISIBLE);

                    long applytime1 = withcontent.getLong("applytime");
                    String serialnumber1 = withcontent.getString("serialnumber");
                    int withdrawtype1 = withcontent.getInt("withdrawtype");
                    String amount1 = withcontent.getString("amount");
                    viewHolder.tvAmount.setVisibility(View.VISIBLE);
                    // The amount string is shown as sent after a currency sign and space, with no
                    // number formatting, so "12.50" displays as "¥ 12.50".
                    viewHolder.tvAmount.setText("¥ " + amount1);

                    SpannableStringBuilder sb1 = new SpannableStringBuilder();
                    sb1.append("申请时间：");
                    sb1.append(CommClass.sdf_ymd_hm.format(new Date(applytime1)));
                    viewHolder.tv_content.setText(sb1);

                    // The serial number goes in its own row, hidden by the baseline reset, so it
                    // appears only for withdrawal notices.
                    viewHolder.llSerial.setVisibility(View.VISIBLE);
                    viewHolder.tvSerialText.setText("流  水  号：");
                    viewHolder.tvSerialNumber.setText(serialnumber1);

                    SpannableStringBuilder sb11 = new SpannableStringBuilder();
                    sb11.append("提现方式：");
                    // withdrawtype 1 selects the first channel label; every other value, including
                    // unexpected ones, gets the second.
                    if (withdrawtype1 == 1)
                        sb11.append("微信");
                    else
                        sb11.append("支付宝");
                    sb11.append("\n提现状态：");
                    sb11.append(TextColorSpan.getTextSpan("成功", 0xFF00A734, null));
                    viewHolder.tv_hint.setText(sb11);
                    // tv_hint was hidden a few lines above and is shown again here once its text
                    // is ready; the final state is visible.
                    viewHolder.tv_hint.setVisibility(View.VISIBLE);

                    viewHolder.tv_toart.setText("联系客服");
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            feedBack();
                        }
                    });
                    break;
                case "30":
                    // Withdrawal failed. The layout is the same as a success plus a failure
                    // reason, which is required and decoded with URLDecoder.
                    JSONObject withcontent30 = new JSONObject(sMsgcontent.getCnt());
                    viewHolder.tv_title.setText("提现通知");
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    viewHolder.tv_text.setText("如有疑问请联系客服处理。");
                    viewHolder.tv_text.setVisibility(View.VISIBLE);

                    long applytime130 = withcontent30.getLong("applytime");
                    String serialnumber130 = withcontent30.getString("serialnumber");
                    int withdrawtype130 = withcontent30.getInt("withdrawtype");
                    String amount130 = withcontent30.getString("amount");
                    viewHolder.tvAmount.setVisibility(View.VISIBLE);
                    viewHolder.tvAmount.setText("¥ " + amount130);

                    SpannableStringBuilder sb130 = new SpannableStringBuilder();
                    sb130.append("申请时间：");
                    sb130.append(CommClass.sdf_ymd_hm.format(new Date(applytime130)));
                    viewHolder.tv_content.setText(sb130);

                    viewHolder.llSerial.setVisibility(View.VISIBLE);
                    viewHolder.tvSerialText.setText("流  水  号：");
                    viewHolder.tvSerialNumber.setText(serialnumber130);

                    SpannableStringBuilder sb130f = new SpannableStringBuilder();
                    sb130f.append("提现方式：");
                    if (withdrawtype130 == 1)
                        sb130f.append("微信");
                    else
                        sb130f.append("支付宝");
                    sb130f.append("\n提现状态：");
                    sb130f.append(TextColorSpan.getTextSpan("失败", 0xFFFF0015, null));
                    sb130f.append("\n失败原因：");
                    String failDes = URLDecoder.decode(withcontent30.getString("reason"));
                    sb130f.append(failDes);
                    viewHolder.tv_hint.setText(sb130f);
                    viewHolder.tv_hint.setVisibility(View.VISIBLE);

                    viewHolder.tv_toart.setText("联系客服");
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            feedBack();
                        }
                    });
                    break;
                case "31":
                    // Account frozen. It uses a plain StringBuilder because nothing is coloured or
                    // tappable. Both freezetime and reason are required.
                    JSONObject js31 = new JSONObject(sMsgcontent.getCnt());
                    viewHolder.tv_title.setText("资金账户冻结通知");
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    viewHolder.tv_text.setText("如有疑问请联系客服处理。");
                    viewHolder.tv_text.setVisibility(View.VISIBLE);

                    long freezetime = js31.getLong("freezetime");
                    String freezereason = URLDecoder.decode(js31.getString("reason"));

                    StringBuilder sbs31 = new StringBuilder();
                    sbs31.append("冻结时间：")
                            .append(CommClass.sdf_ymd_hm.format(new Date(freezetime)))
                            .append("\n冻结原因：")
                            .append(freezereason);
                    viewHolder.tv_content.setText(sbs31);

                    viewHolder.tv_toart.setText("联系客服");
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            feedBack();
                        }
                    });
                    break;
                case "32":
                    // Account unfrozen. Only unfreezetime is read; the rest of the body is fixed
                    // text.
                    JSONObject js32 = new JSONObject(sMsgcontent.getCnt());
                    viewHolder.tv_title.setText("资金账户解冻通知");
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    viewHolder.tv_text.setText("如有疑问请联系客服处理。");
                    viewHolder.tv_text.setVisibility(View.VISIBLE);

                    long unfreezetime = js32.getLong("unfreezetime");

                    StringBuilder sbs32 = new StringBuilder();
                    sbs32.append("解冻时间：")
                            .append(CommClass.sdf_ymd_hm.format(new Date(unfreezetime)))
                            .append("\n你的Libro资金账户已解除冻结，请规范使用相关功能及享受相关权益");
                    viewHolder.tv_content.setText(sbs32);

                    viewHolder.tv_toart.setText("联系客服");
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            feedBack();
                        }
                    });
                    break;
                case "33":
                    // Violation warning with time and URL-decoded reason, plus a customer-service
                    // action through feedBack.
                    JSONObject js33 = new JSONObject(sMsgcontent.getCnt());
                    viewHolder.tv_title.setText("违规警告通知");
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    viewHolder.tv_text.setText("如有疑问请联系客服处理。");
                    viewHolder.tv_text.setVisibility(View.VISIBLE);

                    long warningtime33 = js33.getLong("warningtime");
                    String reason33 = URLDecoder.decode(js33.getString("reason"));

                    StringBuilder sbs33 = new StringBuilder();
                    sbs33.append("警告时间：")
                            .append(CommClass.sdf_ymd_hm.format(new Date(warningtime33)))
                            .append("\n警告原因：")
                            .append(reason33);
                    viewHolder.tv_content.setText(sbs33);

                    viewHolder.tv_toart.setText("联系客服");
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            feedBack();
                        }
                    });
                    break;
                case "34":
                    // Warning tied to an article. Here tv_text is hidden, and the action row opens
                    // the article instead of customer service.
                    JSONObject js34 = new JSONObject(sMsgcontent.getCnt());
                    viewHolder.tv_title.setText("违规警告通知");
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    viewHolder.tv_text.setVisibility(View.GONE);
                    long warningtime34 = js34.getLong("warningtime");
                    String reason34 = URLDecoder.decode(js34.getString("reason"));

                    StringBuilder sbs34 = new StringBuilder();
                    sbs34.append("警告时间：")
                            .append(CommClass.sdf_ymd_hm.format(new Date(warningtime34)))
                            .append("\n警告原因：")
                            .append(reason34);
                    viewHolder.tv_content.setText(sbs34);

                    // Not declared final, but it is assigned once, so it counts as effectively
                    // final and the click listener below may capture it.
                    String articleid34 = js34.getString("articleid");

                    viewHolder.tv_toart.setText("查看文章");
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("artID", articleid34);
                            intent.putExtra("itemid", articleid34);
                            intent.putExtra("cid", "-70");
                            intent.putExtra("art", "searchart");
                            intent.putExtra("cFrom", "searchart");
                            intent.putExtra("fatherActivityNameMyLibra", "");
                            ArticleLaunchUtil.INSTANCE.launch(systemMessageActivity, intent, -1);
                        }
                    });
                    break;
                case "35":
                    // 原创文章审核未通过
                    JSONObject js35 = new JSONObject(sMsgcontent.getCnt());
                    // AID35 may be reassigned further down to the library copy's id, so it is not
                    // effectively final. The listener therefore captures finalAID35 instead.
                    String AID35 = js35.getString("AID");
                    String ATitle35 = URLDecoder.decode(js35.getString("ATitle"));
                    int accountstatus35 = js35.getInt("accountstatus");

                    String sameAID35 = js35.getString("sameAID");
                    String sameATitle35 = URLDecoder.decode(js35.getString("sameATitle"));
                    int type35 = js35.getInt("type");
                    String reason35 = URLDecoder.decode(js35.getString("reason"));

                    viewHolder.tv_title.setText("原创文章审核未通过通知");
                    viewHolder.tv_hint.setVisibility(View.VISIBLE);
                    viewHolder.tvLink.setVisibility(View.VISIBLE);

                    if (type35 == 0){
                        if (accountstatus35 == 1){
                            viewHolder.btn_accept.setVisibility(View.GONE);
                            viewHolder.tv_text.setVisibility(View.GONE);
                        }else {
                            viewHolder.btn_accept.setVisibility(View.GONE);
                            viewHolder.tv_text.setVisibility(View.GONE);
                        }
                    }else {
                        viewHolder.btn_accept.setVisibility(View.GONE);
                        viewHolder.tv_text.setVisibility(View.GONE);
                    }
                    // Type 0 shows the reason and a link to the rules page. Type 1 shows the
                    // reason and a link that opens a chat prefilled with details.
                    if (type35 == 0){
                        viewHolder.tv_hint.setText("该文章未通过原创审核，不能标为原创文章。原因：" + reason35);
                        viewHolder.tvTip1.setVisibility(View.GONE);
                        viewHolder.tvLink.setText("《个人图书馆原创审核细则》");
                        viewHolder.tvLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(systemMessageActivity, com.obvetro.client.activity.BrowserActivity.class);
                                intent.putExtra("frompage", "systemmsgorgrule");
                                systemMessageActivity.startActivity(intent);
                            }
                        });
                    }else if (type35 == 1){
                        // Ids 19 and 25 each select a fixed message template; any other id sends
                        // the decoded reason after the title and link lines.
                        int illegalreasonid = js35.getInt("illegalreasonid");
                        String sendCnt;
                        if (illegalreasonid == 19){
                            // Book-title marks are stripped before the title is wrapped again, so
                            // they are not doubled: a title "《春》" becomes "春" and then "《春》" in
                            // the message.
                            sendCnt = "文章标题：《"+ATitle35.replace("《","").replace("》","") + "》\n" +
                                    "文章连接：http://www.libro.example/showweb/0/0/" + AID35 + ".aspx\n" +
                                    "你的文章《"+ATitle35.replace("《","").replace("》","") + "》图片主题是书画，书法和绘画须是自己创作的作品或是有合法授权的作品才可以算作原创，请问你是书画作者本人或可以提供合法授权吗？请联系【Libro小编辑】，提供相关证明材料。";
                        }else if (illegalreasonid == 25){//关于原创库重复问题
                            sendCnt = "文章标题：《"+ATitle35.replace("《","").replace("》","") + "》\n" +
                                    "文章连接：http://www.libro.example/showweb/0/0/" + AID35 + ".aspx\n" +
                                    "原创库文章标题《"+ sameATitle35.replace("《","").replace("》","") + "》\n"+
                                    "原创库文章链接：http://www.libro.example/showweb/0/0/" + sameAID35 + ".aspx\n" +
                                    "原创库中已有《" + sameATitle35.replace("《","").replace("》","") + "》与你投稿的文章内容相同，如果对原创归属有异议，请联系【Libro小编辑】，提供相关版权证明材料。";
                        }else {
                            sendCnt = "文章标题：《"+ATitle35.replace("《","").replace("》","") + "》\n" +
                                    "文章连接：http://www.libro.example/showweb/0/0/" + AID35 + ".aspx\n" +
                                    URLDecoder.decode(js35.getString("reason"));
                        }
                        viewHolder.tv_hint.setText(reason35, null);
                        viewHolder.tvTip1.setVisibility(View.GONE);
                        viewHolder.tvLink.setText("联系【Libro小编辑】");
                        viewHolder.tvLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // sendCnt is assigned exactly once on each branch above, which
                                // keeps it effectively final so this listener may capture it. The
                                // fixed id and the text go to the activity's chat helper.
                                systemMessageActivity.getChatOneUserInfo("8871613", sendCnt);
                            }
                        });
                    }
                    // An empty sameAID means the row points at the user's own article. Otherwise
                    // the labels change and the action row opens the matching library article
                    // instead.
                    if (sameAID35.equals("")){
                        viewHolder.tv_content.setText("文章标题：" + ATitle35);
                        viewHolder.tv_toart.setText("查看该文章");
                    }else{
                        viewHolder.tv_content.setText("投稿文章标题：" + ATitle35);
                        viewHolder.tv_toart.setText("查看原创库中该文章");
                        AID35 = sameAID35;
                    }

                    final String finalAID35 = AID35;
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("artID", finalAID35);
                            intent.putExtra("itemid", finalAID35);
                            intent.putExtra("cid", "-70");
                            intent.putExtra("art", "searchart");
                            intent.putExtra("cFrom", "searchart");
                            intent.putExtra("fatherActivityNameMyLibra", "");
                            ArticleLaunchUtil.INSTANCE.launch(systemMessageActivity, intent, -1);
                        }
                    });
                    break;
                case "36":
                    // 用户原创权限提升
                    JSONObject js36 = new JSONObject(sMsgcontent.getCnt());
                    int accountstatus36 = js36.getInt("accountstatus");
                    viewHolder.tv_title.setText("用户原创权限升级通知");
                    viewHolder.tv_content.setText("恭喜你升级为特权原创用户！特权用户的原创文章可直接发布，平台会对自主声明原创的文章在发布后复核");
                    viewHolder.tv_hint.setText("拥有原创标识的文章会有赞赏功能、原创奖励收益。请按照规则使用原创特权，如果违规使用“原创”标识，平台将根据违规情节予以相应处罚，详情请见《个人图书馆原创审核细则》");
                    viewHolder.tvLink.setText("《个人图书馆原创审核细则》");
                    viewHolder.tv_hint.setVisibility(View.VISIBLE);
                    viewHolder.tvLink.setVisibility(View.VISIBLE);
                    viewHolder.tvLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(systemMessageActivity, com.obvetro.client.activity.BrowserActivity.class);
                            intent.putExtra("frompage", "systemmsgorgrule");
                            systemMessageActivity.startActivity(intent);
                        }
                    });
                    if (accountstatus36 == 1) {
                        viewHolder.btn_accept.setVisibility(View.GONE);
                        viewHolder.tv_text.setVisibility(View.GONE);
                    } else {
                        viewHolder.btn_accept.setVisibility(View.GONE);
                        viewHolder.tv_text.setVisibility(View.GONE);
                    }
                    viewHolder.tv_toart.setText("查看原创审核细则");
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(systemMessageActivity, com.obvetro.client.activity.BrowserActivity.class);
                            intent.putExtra("frompage", "systemmsgorgrule");
                            systemMessageActivity.startActivity(intent);
                        }
                    });
                    break;
                case "37":
                    // 用户违规处罚及撤销
                    JSONObject js37 = new JSONObject(sMsgcontent.getCnt());
                    String reason37 = URLDecoder.decode(js37.getString("reason"));
                    int type37 = js37.getInt("type");//0：处罚；1：撤销
                    viewHolder.tv_text.setVisibility(View.GONE);
                    viewHolder.tvLink.setVisibility(View.VISIBLE);
                    viewHolder.tvLink.setText("《个人图书馆原创审核细则》");
                    viewHolder.tvLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(systemMessageActivity, com.obvetro.client.activity.BrowserActivity.class);
                            intent.putExtra("frompage", "systemmsgorgrule");
                            systemMessageActivity.startActivity(intent);
                        }
                    });
                    // The extra hint is shown only for a penalty. A revocation shows just the
                    // reason and hides the hint.
                    if (type37 == 0) {
                        viewHolder.tv_title.setText("用户违规处罚通知");
                        viewHolder.tv_content.setText(reason37);
                        viewHolder.tv_hint.setText("个人图书馆鼓励用户发表原创文章，保护原创作者权益，请按照规则发表原创文章");
                        viewHolder.tv_hint.setVisibility(View.VISIBLE);
                    } else if (type37 == 1) {
                        viewHolder.tv_title.setText("用户违规处罚撤销通知");
                        viewHolder.tv_content.setText(reason37);
                        viewHolder.tv_hint.setVisibility(View.GONE);
                    }
                    viewHolder.tv_toart.setText("查看原创审核细则");
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(systemMessageActivity, com.obvetro.client.activity.BrowserActivity.class);
                            intent.putExtra("frompage", "systemmsgorgrule");
                            systemMessageActivity.startActivity(intent);
                        }
                    });
                    break;
                case "38":
                    // Same layout and keys as the type 33 warning.
                    JSONObject js38 = new JSONObject(sMsgcontent.getCnt());
                    viewHolder.tv_title.setText("违规警告通知");
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    viewHolder.tv_text.setText("如有疑问请联系客服处理。");
                    viewHolder.tv_text.setVisibility(View.VISIBLE);
                    long warningtime38 = js38.getLong("warningtime");
                    String reason38 = URLDecoder.decode(js38.getString("reason"));

                    StringBuilder sbs38 = new StringBuilder();
                    sbs38.append("警告时间：")
                            .append(CommClass.sdf_ymd_hm.format(new Date(warningtime38)))
                            .append("\n警告原因：")
                            .append(reason38);
                    viewHolder.tv_content.setText(sbs38);

                    viewHolder.tv_toart.setText("联系客服");
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            feedBack();
                        }
                    });
                    break;
                case "39":
                    // All four keys are required. The title, changed item and reason are
                    // Uri-decoded, and the row has no action, so it is hidden and the divider made
                    // invisible.
                    JSONObject js39 = new JSONObject(sMsgcontent.getCnt());
                    String title39 = Uri.decode(js39.getString("title"));
                    String typeinfo39 = Uri.decode(js39.getString("typeinfo"));
                    String reason39 = Uri.decode(js39.getString("reason"));
                    long applytime39 = js39.getLong("applytime");
                    viewHolder.tv_title.setText(title39);
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    viewHolder.tv_text.setVisibility(View.VISIBLE);
                    StringBuilder sbd39 = new StringBuilder();
                    sbd39.append("修改时间：")
                            .append(CommClass.sdf_ymd_hm.format(new Date(applytime39)))
                            .append("\n修改项目：")
                            .append(typeinfo39);
                    viewHolder.tv_text.setText(reason39);
                    viewHolder.tv_content.setText(sbd39);
                    viewHolder.layout_rel_art.setVisibility(View.GONE);
                    viewHolder.v_divider.setVisibility(View.INVISIBLE);
                    break;
                case "40":
                    JSONObject js40 = new JSONObject(sMsgcontent.getCnt());
                    String title40 = Uri.decode(js40.getString("title"));
                    // 字段必须存在，否则按解析失败处理
                    js40.getString("activityid");
                    String activityname40 = Uri.decode(js40.getString("activityname"));
                    String articletitle40 = Uri.decode(js40.getString("articletitle"));
                    String articleid40 = js40.getString("articleid");
                    js40.getInt("isaccess");
                    String reason40 = Uri.decode(js40.getString("reason"));

                    // The single contentStr variable is reused for each view's text in turn; every
                    // value is set before the variable is overwritten.
                    String contentStr = title40;
                    viewHolder.tv_title.setText(contentStr);
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    contentStr = "活动名称：" + activityname40;
                    viewHolder.tv_content.setText(contentStr);
                    viewHolder.tv_hint.setVisibility(View.VISIBLE);
                    contentStr = "文章标题：" + articletitle40;
                    viewHolder.tv_hint.setText(contentStr);
                    viewHolder.tv_text.setVisibility(View.VISIBLE);
                    contentStr = reason40;
                    viewHolder.tv_text.setText(contentStr);
                    viewHolder.tv_toart.setText("查看详情");
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the article through toMyArticle, which uses the same extras as
                            // the other own-article links.
                            toMyArticle(articleid40);
                        }
                    });
                    break;
                case "41":
                case "42":
                case "43":
                    // Types 41 to 43 share one layout: a decoded title, appinfo as the body, an
                    // optional image and an optional link given as a url.
                    JSONObject js66 = new JSONObject(sMsgcontent.getCnt());
                    String title66 = Uri.decode(js66.getString("title"));
                    String reason66 = Uri.decode(js66.getString("appinfo"));
                    viewHolder.tv_title.setText(title66);
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    viewHolder.tv_text.setVisibility(View.GONE);
                    viewHolder.tv_content.setText(reason66);

                    String imagePath = null;
                    // imagepath is optional; a missing key and an empty value both hide the image
                    // view.
                    if (js66.has("imagepath")) {
                        imagePath = js66.getString("imagepath");
                    }
                    if (TextUtils.isEmpty(imagePath)) {
                        viewHolder.ivContent.setVisibility(View.GONE);
                    } else {
                        viewHolder.ivContent.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.ivContent.getLayoutParams();
                        // The image spans the screen width minus 60dp and is half as tall. On a
                        // 1080 px wide screen where 60dp is 180 px, it comes out 900 by 450. The
                        // cast assumes the image sits in a LinearLayout in the row layout.
                        layoutParams.width = systemMessageActivity.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(systemMessageActivity, 60f);
                        layoutParams.height = layoutParams.width / 2;
                        viewHolder.ivContent.setLayoutParams(layoutParams);
                        ImageLoader.getInstance().displayImage(imagePath, viewHolder.ivContent);
                    }

                    // The action row is shown only for an http link or a known open_in_app prefix;
                    // any other or empty url hides it. The prefix list must stay in step with
                    // onUrlClicked so that a visible row leads somewhere.
                    String url = null;
                    if (js66.has("url")) {
                        url = js66.getString("url");
                    }
                    if (TextUtils.isEmpty(url)) {
                        viewHolder.v_divider.setVisibility(View.INVISIBLE);
                        viewHolder.layout_rel_art.setVisibility(View.GONE);
                    } else {
                        if (url.startsWith("http")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url.startsWith("open_in_app_ebook_")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url.startsWith("open_in_app_vip")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url.startsWith("open_in_app_fileclear")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url.startsWith("open_in_app_verifycenter")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url.startsWith("open_in_app_article_")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url.startsWith("open_in_app_bookstore_class_")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url.startsWith("open_in_app_member_activity")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url.startsWith("open_in_app_orgpurse")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.v_divider.setVisibility(View.INVISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.GONE);
                        }
                    }
                    // optString returns "" for a missing key, so a missing or empty morebtntext
                    // both fall back to the default label.
                    String moreBtnText = js66.optString("morebtntext");
                    if (TextUtils.isEmpty(moreBtnText)) moreBtnText = "查看详情";
                    viewHolder.tv_toart.setText(moreBtnText);
                    // url is assigned twice, so it is not effectively final. This copy is what the
                    // listener captures.
                    final String clickUrl = url;
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUrlClicked(clickUrl);
                        }
                    });

                    break;
                case  "44":
                    // Verification result with optional fields. optString yields "" for a missing
                    // title or reason, and optInt defaults checkresult to 1, so a payload without
                    // it shows success.
                    JSONObject js67 = new JSONObject(sMsgcontent.getCnt());
                    String title67 = Uri.decode(js67.optString("title"));
                    viewHolder.tv_title.setText(title67);
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    viewHolder.tv_text.setVisibility(View.GONE);
                    viewHolder.tv_text.setText(Uri.decode(js67.optString("reason")));
                    viewHolder.tv_text.setVisibility(View.VISIBLE);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    SpannableStringBuilder desSb67 = new SpannableStringBuilder();
                    desSb67.append("认证时间：");
                    long applytime67 = js67.getLong("applytime");
                    desSb67.append(CommClass.sdf_ymd_hm.format(new Date(applytime67)));
                    desSb67.append("\n认证状态：");
                    if (js67.optInt("checkresult", 1) == 1) {
                        desSb67.append(TextColorSpan.getTextSpan("成功", 0xFF11D16D, null));
                    } else {
                        desSb67.append(TextColorSpan.getTextSpan("失败", 0xFFFF3B30, null));
                    }
                    viewHolder.tv_content.setText(desSb67);
                    // Same url rules as types 41 to 43: the prefix decides whether the action row
                    // is shown, and onUrlClicked handles the tap.
                    String url67 = null;
                    if(js67.has("url")){
                        url67 = js67.getString("url");
                    }
                    if (TextUtils.isEmpty(url67)) {
                        viewHolder.v_divider.setVisibility(View.INVISIBLE);
                        viewHolder.layout_rel_art.setVisibility(View.GONE);
                    } else {
                        if (url67.startsWith("http")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url67.startsWith("open_in_app_ebook_")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url67.startsWith("open_in_app_vip")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url67.startsWith("open_in_app_fileclear")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url67.startsWith("open_in_app_verifycenter")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url67.startsWith("open_in_app_article_")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url67.startsWith("open_in_app_bookstore_class_")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url67.startsWith("open_in_app_member_activity")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else if (url67.startsWith("open_in_app_orgpurse")) {
                            viewHolder.v_divider.setVisibility(View.VISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.v_divider.setVisibility(View.INVISIBLE);
                            viewHolder.layout_rel_art.setVisibility(View.GONE);
                        }
                    }
                    String moreBtnText67 = js67.optString("morebtntext");
                    if (TextUtils.isEmpty(moreBtnText67)) moreBtnText67 = "查看详情";
                    viewHolder.tv_toart.setText(moreBtnText67);
                    final String clickUrl67 = url67;
                    viewHolder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUrlClicked(clickUrl67);
                        }
                    });
                    break;
                case  "45":
                    // Comment appeal notice. The body comes from getDisplayContent on the message,
                    // not from the JSON, and is hidden when that is empty.
                    JSONObject js68 = new JSONObject(sMsgcontent.getCnt());
                    String title68 = Uri.decode(js68.getString("title"));
                    viewHolder.tv_title.setText(title68);
                    viewHolder.tv_hint.setVisibility(View.GONE);
                    viewHolder.tv_text.setVisibility(View.GONE);
                    viewHolder.ivContent.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(sMsgcontent.getDisplayContent())) {
                        viewHolder.tv_content.setText(sMsgcontent.getDisplayContent());
                        viewHolder.tv_content.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_content.setVisibility(View.GONE);
                    }
                    // optInt defaults to 0, so a missing usertype counts as not 1, and a missing
                    // type counts as 0, which hides the button.
                    int usertype = js68.optInt("usertype");
                    int appealType = js68.optInt("type");
                    if (usertype != 1) {
                        if (appealType == 1){
                            viewHolder.btn_accept.setVisibility(View.VISIBLE);
                            int isAccess = sMsgcontent.getIsAccess();
                            // The appeal state comes from the message object. 0 means in progress,
                            // shown disabled. 1 means an appeal can be filed, shown enabled. 2
                            // means handled, shown disabled and faded.
                            switch (isAccess){
                                case 0:
                                    viewHolder.btn_accept.setText("申诉处理中");
                                    viewHolder.btn_accept.setEnabled(false);
                                    if (systemMessageActivity.IsNightMode.equals("0")) {
                                        viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_disabled);
                                    } else {
                                        viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_disabled_1);
                                    }
                                    break;
                                case 1:
                                    viewHolder.btn_accept.setText("我要申诉");
                                    viewHolder.btn_accept.setEnabled(true);
                                    viewHolder.btn_accept.setAlpha(1.0f);
                                    if (systemMessageActivity.IsNightMode.equals("0")) {
                                        viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg);
                                    } else {
                                        viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_1);
                                    }
                                    // Opens the appeal screen with the article id, comment id and
                                    // message id. js68 is effectively final, so the lambda may
                                    // read it at click time.
                                    viewHolder.btn_accept.setOnClickListener(v -> {
                                        Intent intent = new Intent(systemMessageActivity, CommentAppealActivity.class);
                                        intent.putExtra("articleId", js68.optString("artid"));
                                        intent.putExtra("commentId", js68.optString("reflectionid"));
                                        intent.putExtra("messageId", sMsgcontent.getMsgid());
                                        systemMessageActivity.startActivity(intent);
                                    });
                                    break;
                                case 2:
                                    viewHolder.btn_accept.setText("申诉已处理");
                                    viewHolder.btn_accept.setEnabled(false);
                                    // The half opacity set here is undone by the full-opacity
                                    // reset near the top of getView when this row is reused.
                                    viewHolder.btn_accept.setAlpha(0.5f);
                                    if (systemMessageActivity.IsNightMode.equals("0")) {
                                        viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_disabled);
                                    } else {
                                        viewHolder.btn_accept.setBackgroundResource(R.drawable.login_btn_login_bg_disabled_1);
                                    }
                                    break;
                            }
                        }else {
                            viewHolder.btn_accept.setVisibility(View.GONE);
                        }
                    }
                    viewHolder.tv_toart.setText("查看该文章");
                    // Opens the article through toOtherArticle, which differs from the own-article
                    // path only in its cid extra.
                    viewHolder.layout_rel_art.setOnClickListener(view -> toOtherArticle(js68.optString("artid")));
                    break;
            }
        } catch (Exception e) {
            // Prints the failure and still returns the partly bound row. The list keeps showing
            // instead of the whole screen failing on one bad payload.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Builds the extras used for the user's own articles, with cid "-70", and hands off to
     * ArticleLaunchUtil with -1 as its last argument.
     */
    private void toMyArticle(String articleID) {
        Intent intent = new Intent();
        intent.putExtra("artID", articleID);
        intent.putExtra("itemid", articleID);
        intent.putExtra("cid", "-70");
        intent.putExtra("art", "searchart");
        intent.putExtra("cFrom", "searchart");
        intent.putExtra("fatherActivityNameMyLibra", "");
        ArticleLaunchUtil.INSTANCE.launch(systemMessageActivity, intent, -1);
    }

    /**
     * Same extras as toMyArticle except cid, which is "-60" here.
     */
    private void toOtherArticle(String articleID) {
        Intent intent = new Intent();
        intent.putExtra("artID", articleID);
        intent.putExtra("itemid", articleID);
        intent.putExtra("cid", "-60");
        intent.putExtra("art", "searchart");
        intent.putExtra("cFrom", "searchart");
        intent.putExtra("fatherActivityNameMyLibra", "");
        ArticleLaunchUtil.INSTANCE.launch(systemMessageActivity, intent, -1);
    }

    /**
     * Tries prefixes in a fixed order, starting with http and then the in-app prefixes; the first
     * match wins. A null url would throw at the first test, which is why callers hide the action
     * row when the url is empty.
     */
    private void onUrlClicked(String url) {
        if (url.startsWith("http")) {
            Intent intent = new Intent();
            intent.putExtra("frompage", "bookbanner");
            intent.putExtra("url", url);
            intent.setClass(systemMessageActivity, BrowserActivity.class);
            systemMessageActivity.startActivity(intent);
        } else if (url.startsWith("open_in_app_ebook_")) {
            // replace removes every occurrence of the prefix, leaving the id.
            // "open_in_app_ebook_123" gives "123", which is parsed to the long 123 and passed with
            // producttype 1.
            String productid = url.replace("open_in_app_ebook_", "");
            Intent intent = new Intent(systemMessageActivity, BookDetailsActivity.class);
            intent.putExtra("producttype", 1);
            intent.putExtra("productid", Long.parseLong(productid));
            systemMessageActivity.startActivity(intent);
        } else if (url.startsWith("open_in_app_vip")) {
            Intent intent = new Intent(systemMessageActivity,VipDetailsActivity.class);
            systemMessageActivity.startActivity(intent);
        } else if (url.startsWith("open_in_app_fileclear")) {
            // These three use the activity's own startActivity overload that takes a class.
            systemMessageActivity.startActivity(FileClearActivity.class);
        } else if (url.startsWith("open_in_app_verifycenter")) {
            systemMessageActivity.startActivity(VerifyCenterActivity.class);
        } else if (url.startsWith("open_in_app_orgpurse")) {
            systemMessageActivity.startActivity(OrganizationWithdrawActivity.class);
        } else if (url.startsWith("open_in_app_article_")) {
            // In-app article links use other extras than toMyArticle: art "hslibrary", cid "-60",
            // cFrom "search" and fatherActivityName.
            String articleId = url.replace("open_in_app_article_", "");
            Intent intent = new Intent();
            intent.putExtra("art", "hslibrary");
            intent.putExtra("artID", articleId);
            intent.putExtra("itemid", articleId);
            intent.putExtra("cid", "-60");
            intent.putExtra("fatherActivityName", "");
            intent.putExtra("cFrom", "search");
            ArticleLaunchUtil.INSTANCE.launch(systemMessageActivity, intent, -1);
        } else if (!url.startsWith("open_in_app_bookstore_class_") && url.startsWith("open_in_app_member_activity")) {
            Intent intent = new Intent();
            intent.setClass(systemMessageActivity, VipPromoteActivity.class);
            systemMessageActivity.startActivity(intent);
            systemMessageActivity.overridePendingTransition(-1, -1);
        }
    }

    /**
     * Makes a whole-string span in bold. The text gets the link colour when a listener is given
     * and the plain grey colour when it is null, as in the featured-article channel labels.
     */
    private SpannableString getTextSpan(String textStr, View.OnClickListener onClickListener) {
        int colorInt = onClickListener == null ? 0xFF8F8F8F: 0xFF576B95;
        SpannableString spannableString = new SpannableString(textStr);
        TextColorSpan span = new TextColorSpan(onClickListener, colorInt);
        span.setFakeBoldText(true);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text inserted at either edge.
        // The "\n" and labels appended to the builder afterwards therefore stay unstyled.
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * IsNightMode "0" uses literal day colours and the day backgrounds. Any other value uses the
     * night colour resources and the night drawables. Every styled subview is set on each call so
     * a recycled row keeps nothing from the other mode.
     */
    private void SetResourceByIsNightMode(ViewHolder viewHolder) {
        if (systemMessageActivity.IsNightMode.equals("0")){
            viewHolder.tv_text.setTextColor(0xFF212832);
            viewHolder.tv_toart.setTextColor(0xFF212832);
            viewHolder.tv_content.setTextColor(0xFF212832);
            viewHolder.tv_title.setTextColor(0xFF212832);
            viewHolder.tvSerialText.setTextColor(0xFF212832);
            viewHolder.tvSerialNumber.setTextColor(0xFF212832);
            viewHolder.tv_time.setTextColor(0xFF858C96);
            viewHolder.tv_hint.setTextColor(0xFF212832);
            viewHolder.tvTip1.setTextColor(0xFF212832);
            viewHolder.iv_direct.setImageResource(R.drawable.direct);
            viewHolder.v_divider.setBackgroundColor(0xFFD8D8D8);
            viewHolder.btn_accept.setTextColor(0xffffffff);
            viewHolder.layout_container.setBackgroundResource(R.drawable.shape_notify_ui);
            viewHolder.tvAmount.setTextColor(0xFF212832);
        }else {
            viewHolder.tv_text.setTextColor(systemMessageActivity.getResources().getColor(R.color.text_tit_night));
            viewHolder.tv_toart.setTextColor(systemMessageActivity.getResources().getColor(R.color.text_tit_night));
            viewHolder.tv_content.setTextColor(systemMessageActivity.getResources().getColor(R.color.text_tit_night));
            viewHolder.tv_title.setTextColor(systemMessageActivity.getResources().getColor(R.color.text_tit_night));
            viewHolder.tvSerialText.setTextColor(systemMessageActivity.getResources().getColor(R.color.text_tit_night));
            viewHolder.tvSerialNumber.setTextColor(systemMessageActivity.getResources().getColor(R.color.text_tit_night));
            viewHolder.tv_time.setTextColor(systemMessageActivity.getResources().getColor(R.color.text_tip_night));
            viewHolder.tv_hint.setTextColor(systemMessageActivity.getResources().getColor(R.color.text_tit_night));
            viewHolder.tvTip1.setTextColor(systemMessageActivity.getResources().getColor(R.color.text_tit_night));
            viewHolder.iv_direct.setImageResource(R.drawable.direct_1);
            // In night mode the divider's background is set from a colour resource, while in day
            // mode it is set directly to a colour value; either way the divider colour is
            // replaced.
            viewHolder.v_divider.setBackgroundResource(R.color.line_night);
            viewHolder.btn_accept.setTextColor(systemMessageActivity.getResources().getColor(R.color.text_tit_night));
            viewHolder.layout_container.setBackgroundResource(R.drawable.shape_notify_ui_2);
            viewHolder.tvAmount.setTextColor(systemMessageActivity.getResources().getColor(R.color.text_tit_night));
        }
    }

    /**
     * Opens the feedback screen through the activity's class-based startActivity. Any exception is
     * only printed, so a failed launch leaves the list as it was.
     */
    public void feedBack(){
        try {
            systemMessageActivity.startActivity(FeedbackActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's subviews after the first findViewById calls, so a recycled row is bound
     * without looking them up again.
     */
    private class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
        TextView tv_text;
        TextView tv_hint;
        TextView tv_toart;
        TextView tvLink;
        TextView tvTip1;
        TextView tvAmount;
        private TextView tvSerialText;
        private TextView tvSerialNumber;
        private LinearLayout llSerial;
        ImageView iv_direct;
        private ImageView ivContent;
        View v_divider;
        Button btn_accept;
        RelativeLayout layout_rel_art;
        LinearLayout layout_container;
    }

}
