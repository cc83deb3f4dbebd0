package com.obvetro.client.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.CirclesTaskList;
import com.obvetro.client.activity.CirclesTaskManage;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.model.MyGroupTaskModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TaskComparator;
import com.nostra13.universalimageloader.core.ConnectOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Collections;
import java.util.List;

/**
 * Binds circle task rows. The list kept here is the same one handed to ArrayAdapter, so the
 * in-place sort in notifyDataSetChanged also reorders what getItem returns.
 */
public class CirTaskListAdapter extends ArrayAdapter<MyGroupTaskModel> {
    private boolean isEdit;
    private ImageBitmapUtil imageBitmapUtil=null;
    private ActivityBase currActivity;
    private List<MyGroupTaskModel> listItem;
    private DisplayImageOptions option;
    private TaskComparator taskComparator;

    public CirTaskListAdapter(ActivityBase currActivity, List<MyGroupTaskModel> listItem) {
        super(currActivity, 0, listItem);
        this.listItem=listItem;
        taskComparator = new TaskComparator();
        this.currActivity=currActivity;
        imageBitmapUtil=new ImageBitmapUtil();
        // Options for the starter's head photo. RGB_565 uses two bytes per pixel instead of four.
        // resetViewBeforeLoading(false) leaves a recycled row's old photo in place until the new
        // one arrives. A failed load shows the default drawable.
        option = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(false)
                .showImageOnFail(R.drawable.default_quan_tou_image_0)
                .delayBeforeLoading(0)
                .extraForDownloader(new ConnectOptions.Builder()
                        .setReferer("http://referer.example").build())
                .build();
    }

    /**
     * Only read in getView, so the list must be refreshed for a change to show.
     */
    public void setEdit(boolean edit) {
        this.isEdit=edit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Activity activity = (Activity) getContext();
        MyGroupTaskModel item;
        int NightMode;
        // If the item can't be fetched or IsNightMode is not an integer, the view is returned as
        // passed in, without binding.
        try
        {
            item=getItem(position);
            NightMode=Integer.parseInt(currActivity.IsNightMode);
        }catch (Exception e)
        {
            e.printStackTrace();
            return v;
        }
        try{
            // Only a missing row is inflated. A recycled one keeps whatever the last bind set, so
            // every field below is set on each call, with both branches of each visibility
            // written.
            if (v == null) {
                LayoutInflater vi = activity.getLayoutInflater();
                if (NightMode == 0) {
                    v = vi.inflate(R.layout.list_items_publictheme, null);
                } else {
                    v = vi.inflate(R.layout.list_items_publictheme, null);
                }
            }
            RelativeLayout rel_public_theme_main=(RelativeLayout)v.findViewById(R.id.RelativeLayout01);
            TextView ItemRed = (TextView) v.findViewById(R.id.Itemred);
            ImageView ItemImageSelected = (ImageView) v.findViewById(R.id.ItemImageSelected);
            TextView txthemeid = (TextView) v.findViewById(R.id.txthemeid);//ID
            TextView txtTit = (TextView) v.findViewById(R.id.txttit);//主题
            TextView txttaskname = (TextView) v.findViewById(R.id.txttaskname);//主题名称
            TextView txtcreater = (TextView) v.findViewById(R.id.txtnicname);//创建人
            TextView txtcreaterid =(TextView) v.findViewById(R.id.ItemTaskUserID);//创建人ID
            TextView txtestatus = (TextView) v.findViewById(R.id.txtstuts);//状态
            TextView txtnum = (TextView) v.findViewById(R.id.ItemNum);
            TextView txttime = (TextView) v.findViewById(R.id.ItemTime);//编辑时间
            ImageView imgurl = (ImageView) v.findViewById(R.id.ItemImgUrl);
            ImageView imgurl_bg = (ImageView) v.findViewById(R.id.ItemImgUrl_bg);
            ImageView img_Witch = (ImageView) v.findViewById(R.id.imgWitch);//图集图片
            TextView page=(TextView) v.findViewById(R.id.txt_page);
            TextView isAtme=(TextView) v.findViewById(R.id.txtstuts_atme);//atme
            RelativeLayout layout_rel_bottom_line=(RelativeLayout)v.findViewById(R.id.layout_rel_bottom_line);//最下面线布局
            layout_rel_bottom_line.setVisibility(View.VISIBLE);
            if (isEdit) {
                txttime.setVisibility(View.GONE);
            } else {
                txttime.setVisibility(View.VISIBLE);
            }
            // A page label heads every 20th row after the first. Position 20 shows page 2,
            // position 40 shows page 3, and position 0 shows none.
            if (position != 0 && position % 20 == 0) {
                page.setText("第" + (position / 20 + 1) + "页");
                page.setVisibility(View.VISIBLE);
            } else {
                page.setVisibility(View.GONE);
            }
            if (item.getAtMeNum() > 0) {
                isAtme.setVisibility(View.VISIBLE);
            } else {
                isAtme.setVisibility(View.GONE);
            }

            final String titleid = item.getTaskID();
            final String titleval = StringUtil.htmlDecode(item.getTitle());
            final String isend = item.getIsEnd()+"";
            final String createid=item.getStartUserID();
            String createname=StringUtil.htmlDecode(item.getStartUserName());
            final String lasttime=item.getLastTime()+"";
            String userphoto=item.getStartUserPhoto();
            String lastinfo=item.getLastInfo();
            final String lastinfouserid=item.getLastInfoUserID();
            // Stays empty when the host activity is neither task screen, and the member lookups
            // below then use an empty group ID.
            String currgroupid ="";//得到当前圈子id
            if (activity instanceof CirclesTaskList) {
                currgroupid=((CirclesTaskList)activity).groupid;
            } else if (activity instanceof CirclesTaskManage) {
                currgroupid=((CirclesTaskManage)activity).groupid;
            }
            // The starter's name and photo come from the cache keyed "userID_groupID" first, then
            // from the local member table for the logged-in user. If neither has the member, the
            // values from the task model stand.
            if (!TextUtils.isEmpty(createid)) {//判断用户id不为空，如果不为空则判断是否换取过
                if (PushMsgService.circlesUserHashMap != null && PushMsgService.circlesUserHashMap.containsKey(createid + "_" + currgroupid)) {//如果存在获取数据
                    createname = PushMsgService.circlesUserHashMap.get(createid + "_" + currgroupid).getNickname();
                    userphoto = PushMsgService.circlesUserHashMap.get(createid + "_" + currgroupid).getUserphoto();
                } else {//如果不存在，则从本地数据库取
                    String uid = SettingHelper.getInstance().ReadItem("userid");
                    CircleMemberController circleMemberController = new CircleMemberController(uid);
                    CirclesMemberModel circlesMemberModel = circleMemberController.getUserNicknameAndPhoto(currgroupid, createid);
                    if (circlesMemberModel != null) {
                        createname = circlesMemberModel.getNickname();
                        userphoto = circlesMemberModel.getUserphoto();
                    }
                }
            }

            // The last message gets its sender's nickname as a prefix, but only when both the
            // sender ID and the trimmed text are non-empty. An unknown sender adds an empty
            // prefix.
            if (!TextUtils.isEmpty(lastinfouserid) && !TextUtils.isEmpty(lastinfo.trim())) {//如果lastinfouserid不为空在拼个人名和lastinfo
                String usernicknameandphoto = "";
                if (PushMsgService.circlesUserHashMap != null && PushMsgService.circlesUserHashMap.containsKey(lastinfouserid + "_" + currgroupid)) {//如果存在获取数据
                    usernicknameandphoto = PushMsgService.circlesUserHashMap.get(lastinfouserid + "_" + currgroupid).getNickname();

                } else {//如果不存在，则从本地数据库取
                    String uid = SettingHelper.getInstance().ReadItem("userid");
                    CircleMemberController circleMemberController = new CircleMemberController(uid);
                    CirclesMemberModel circlesMemberModel = circleMemberController.getUserNicknameAndPhoto(currgroupid, lastinfouserid);
                    if (circlesMemberModel != null) {
                        usernicknameandphoto = circlesMemberModel.getNickname();
                    }

                }
                lastinfo = usernicknameandphoto + lastinfo;

            }

            final int redNum=item.getRedNum();
            final int isShowRed=item.getIsShowRed();
            final int fruitMsgRed=item.getFruitMsgRed();
            final  int fruitArtRed=item.getFruitArtRed();

            ItemImageSelected.setTag(item.isSelected());
            txthemeid.setText(titleid);//自定义主题id
            txtTit.setText(StringUtil.cutStr1(titleval, 12));
            txttaskname.setText(titleval);//主题名称
            txtcreater.setText(createname);
            txtcreaterid.setText(createid);
            img_Witch.setImageBitmap(null);
            img_Witch.setVisibility(View.GONE);
            txttaskname.setVisibility(View.GONE);
            txthemeid.setTag(isend);
            ImageLoader.getInstance().displayImage(userphoto,imgurl, option);
            txttime.setText(CommClass.GetShowTime(lasttime));//最后一条时间
           // A closed task (isEnd 1) shows the closed notice instead of the last message.
           if(isend.equals("1"))
           {
               txtestatus.setText("主题已关闭");//状态
           }
            else
           {
               txtestatus.setText(lastinfo);//lastinfo
           }

            // The message count and the two fruit counts share one badge. Above 99 it shows an
            // ellipsis, e.g. 60+30+15 = 105.
            int NumSum = redNum + fruitMsgRed + fruitArtRed;

            if (NumSum > 0) {
                if (NumSum > 99) {
                    txtnum.setText("···");
                } else {
                    txtnum.setText(Integer.toString(NumSum));
                }
                txtnum.setAlpha(1);
                txtnum.setVisibility(View.VISIBLE);
            } else {
                txtnum.setVisibility(View.INVISIBLE);
            }

            // The plain red dot appears only when no count badge is visible and isShowRed is
            // positive.
            if (txtnum.getVisibility() == View.VISIBLE || isShowRed <= 0) {
                ItemRed.setVisibility(View.GONE);
            } else {
                ItemRed.setVisibility(View.VISIBLE);
            }
            if (this.isEdit) {
                //设置单选icon
                if (item.isSelected()) {
                    ItemImageSelected.setImageResource(R.drawable.icon_multiselect_selected);
                } else {
                    ItemImageSelected.setImageResource(R.drawable.icon_multiselect_normal);
                }
                ItemImageSelected.setVisibility(View.VISIBLE);
            } else {
                ItemImageSelected.setImageDrawable(null);
                ItemImageSelected.setVisibility(View.GONE);
            }

            if (NightMode == 0) {
                rel_public_theme_main.setBackgroundResource(R.drawable.selector_listview_classico_bg);
                txtcreater.setTextColor(Color.parseColor("#ffffff"));

                txtestatus.setTextColor(Color.parseColor("#9d9d9d"));
                txttime.setTextColor(Color.parseColor("#999999"));

                page.setTextColor(Color.parseColor("#999999"));
                page.setBackgroundColor(Color.parseColor("#E3E7EC"));
                if (item.getIsRead() == 1) {
                    txtTit.setTextColor(Color.parseColor("#999999"));
                } else {
                    txtTit.setTextColor(Color.parseColor("#333333"));
                }
                layout_rel_bottom_line.setBackgroundColor(Color.parseColor("#d9d9d9"));
                imgurl_bg.setImageResource(R.drawable.selector_user_head_white_bg);
            } else {
                rel_public_theme_main.setBackgroundResource(R.drawable.listview_setting_bg_1);
                txtcreater.setTextColor(0xFF666666);

                txtestatus.setTextColor(currActivity.getResources().getColor(R.color.text_tip_night));
                txttime.setTextColor(currActivity.getResources().getColor(R.color.text_tip_night));

                page.setTextColor(currActivity.getResources().getColor(R.color.text_tip_night));
                page.setBackgroundColor(Color.parseColor("#323438"));
                if (item.getIsRead() == 1) {
                    txtTit.setTextColor(currActivity.getResources().getColor(R.color.text_tit_night));
                } else {
                    txtTit.setTextColor(currActivity.getResources().getColor(R.color.text_tit_night));
                }
                layout_rel_bottom_line.setBackgroundResource(R.color.line_night);
                imgurl_bg.setImageResource(R.drawable.selector_user_head_white_bg_1);
            }
        }catch (Exception e)
        {
            // Any failure while binding still returns the view, possibly half filled.
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorts the shared list in place with TaskComparator before every refresh. A null or empty
        // list is left as it is.
        if(null!=listItem&&listItem.size()>0)
        {
            Collections.sort(listItem,taskComparator);
        }
        super.notifyDataSetChanged();
    }
    public void RecycleBitmap()
    {
        imageBitmapUtil.RecycleBitmap();
    }

}
