/*
 * Feeds a list of book-detail rows into an AdapterView, where each row carries a type from 0 to 3,
 * and builds one of four inflated layouts for each row. Type 0 rows show introduction modules
 * whose decoded text may hold image markers, mixing text views with images loaded by ImageLoader.
 * Once a delayed measurement shows the block is taller than a fixed height, it collapses to that
 * height and shows a toggle. Types 2 and 3 pass their book lists to horizontal
 * IntroducRecomAdapter instances, and type 1 passes its info list to a vertical BookInfoAdapter. A
 * ViewHolder kept in each row's tag caches the views and recolours them for day or night mode from
 * the activity's IsNightMode flag.
 */
package com.obvetro.client.adapter.bookstore;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookDetailIntroducModel;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.model.EssayImageContentModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.List;

/**
 * The row type constants match the value each model returns from getType(), and getView inflates a
 * layout only for these four values.
 */
public class BookDetailIntroducAdapter extends ArrayAdapter<BookDetailIntroducModel> {
    public static final int Type_introduc = 0;
    public static final int Type_info = 1;
    public static final int Type_recom = 2;
    public static final int Type_read = 3;
    /**
     * Holds the largest row type seen and is cached by getViewTypeCount. It stays 0 until a list
     * with a nonzero type has been scanned.
     */
    private int maxType;
    private ActivityBase activityBase;
    List<BookDetailIntroducModel> listItem;
    /**
     * These three adapters come from the latest bind of each row type and are shared by all rows.
     * setResourceForNightMode refreshes them.
     */
    IntroducRecomAdapter recomAdapter;
    IntroducRecomAdapter readAdapter;
    BookInfoAdapter infoAdapter;
    /**
     * Screen width in pixels, read once in the constructor.
     */
    int widthPixels;

    /**
     * Returns the listener set by the latest bind of an introduction row, so callers can run the
     * delayed height check again.
     */
    public OnItemClickListener getOnItemClickListener2() {
        return onItemClickListener2;
    }

    public void setOnItemClickListener2(OnItemClickListener onItemClickListener2) {
        this.onItemClickListener2 = onItemClickListener2;
    }

    /**
     * Replaced on every bind of a type 0 row with a listener that measures the introduction block
     * and collapses it if needed.
     */
    private OnItemClickListener onItemClickListener2;
    /**
     * Collapsed height of the introduction block in dip. DensityUtil.dip2px converts it to pixels
     * each time it is applied.
     */
    private int  extensionHeight = 230;
    /**
     * The block's pixel height as last measured by the delayed check.
     */
    private int  heightIntrduc;
    /**
     * Setting this to false lets the next delayed check collapse the introduction again. While it
     * is true, the check does nothing.
     */
    public void setSetHeight(boolean setHeight) {
        isSetHeight = setHeight;
    }

    /**
     * True once the delayed check has collapsed the introduction, which stops it from collapsing
     * the block again.
     */
    private boolean isSetHeight = false;
    /**
     * The field refers to the caller's own list, so getCount and the bind code see any later
     * changes to it. The cast throws ClassCastException unless the context is an ActivityBase.
     */
    public BookDetailIntroducAdapter(Context context, List<BookDetailIntroducModel> listItem) {
        // Layout id 0 is passed because getView inflates every row itself.
        super(context, 0, listItem);
        this.listItem=listItem;
        activityBase = (ActivityBase) context;
        widthPixels=activityBase.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter rather than an error.
        return listItem == null ? 0 : listItem.size();
    }

    @Override
    public int getViewTypeCount() {
        if (listItem == null || listItem.size() == 0)
            return 1;
        else {
            // The scan runs only while maxType is 0, so once a nonzero maximum is found it is not
            // recomputed. Example: types 0, 1, 2 and 3 give maxType 3 and four view types. A list
            // of all zeros is rescanned on every call and reports one view type.
            if (maxType == 0){
                for (int i=0;i<listItem.size();i++){
                    int type=listItem.get(i).getType();
                    if (type > maxType)
                        maxType = type;
                }
            }
            return maxType+1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Log.i("lIntroducAdapter1", "getItemViewTypeposition"+position);
        if (listItem == null || listItem.size() == 0)
            return Type_introduc;
        else {
            // The model's own type is used as the view type, so it has to stay below the count
            // from getViewTypeCount for recycling to work.
            return listItem.get(position).getType();
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        try {
            // A recycled view already carries the holder set below, and AdapterView recycles only
            // views of the same type, so the holder fits the row.
            if (view != null)
                holder = (ViewHolder) view.getTag();
            else {
                Log.i("lIntroducAdapter1", "listItem.size():" +listItem.size()+"getView111Typeposition"+position);
                holder = new ViewHolder();
                // A type outside 0 to 3 inflates nothing and leaves view null. The lookups below
                // then throw, and the outer catch handles it.
                int type = getItemViewType(position);
                Log.i("lIntroducAdapter1", "listItem.size():" +listItem.size()+"getView222Typeposition"+position);
                if (type == Type_introduc)
                    view = activityBase.getLayoutInflater().inflate(R.layout.bookdetail_introduc_item_intro, null);
                else if (type == Type_info)
                    view = activityBase.getLayoutInflater().inflate(R.layout.bookdetail_introduc_item_info, null);
                else if (type == Type_recom)
                    view = activityBase.getLayoutInflater().inflate(R.layout.bookdetail_introduc_item_recom, null);
                else if (type == Type_read)
                    view = activityBase.getLayoutInflater().inflate(R.layout.bookdetail_introduc_item_read, null);
                // Every holder looks up the ids of all four layouts. Ids missing from the inflated
                // layout come back null, which is why setResourceForNightMode checks each field.
                holder.layoutLineIntrduc = (LinearLayout) view.findViewById(R.id.layout_line_intrduc);
                holder.tvFold = (TextView) view.findViewById(R.id.tv_fold);
                holder.iconFold = (ImageView) view.findViewById(R.id.icon_fold);
                holder.vgFold = (LinearLayout) view.findViewById(R.id.vg_fold);
                holder.divider4 = view.findViewById(R.id.divider4);
                holder.layoutRelRecom = (RelativeLayout) view.findViewById(R.id.layout_rel_recom);
                holder.layoutRelHeadRecom = (RelativeLayout) view.findViewById(R.id.layout_rel_head_recom);
                holder.tvTitleRecom = (TextView) view.findViewById(R.id.tv_title_recom);
                holder.recyclerViewRecom = (RecyclerView) view.findViewById(R.id.recyclerViewRecom);
                holder.divider1 = view.findViewById(R.id.divider1);
                holder.layoutRelRead = (RelativeLayout) view.findViewById(R.id.layout_rel_read);
                holder.layoutRelHeadRead = (RelativeLayout) view.findViewById(R.id.layout_rel_head_read);
                holder.tvTitleRead = (TextView) view.findViewById(R.id.tv_title_read);
                holder.recyclerViewRead = (RecyclerView) view.findViewById(R.id.recyclerViewRead);
                holder.divider2 = view.findViewById(R.id.divider2);
                holder.layoutLineInfo = (LinearLayout) view.findViewById(R.id.layout_line_info);
                holder.tvTip1 = (TextView) view.findViewById(R.id.tv_tip1);
                holder.recyclerViewInfo = (RecyclerView) view.findViewById(R.id.recyclerViewInfo);
                holder.divider3 = view.findViewById(R.id.divider3);
                //记录row的唯一标志，放到tag中
                view.setTag(holder);
            }
            // Binding runs on every call, for new and recycled views alike, so each row is rebuilt
            // from its model.
            final BookDetailIntroducModel listItemBookDataModel = listItem.get(position);
            if (listItemBookDataModel != null) {
                if ((listItemBookDataModel.getType() == 0)) {
                    //获取模块数据，及动态设置
                    holder.layoutLineIntrduc.removeAllViews();
                    // Only the first entry of the book data list supplies the introduction modules
                    // and their image list.
                    List<BookStoreDataModel.AppgraphicIntroductionModel> AppgraphicIntroductionModelList = listItemBookDataModel.getListItemBookData().get(0).getAppgraphicintroductions();
                    if (AppgraphicIntroductionModelList != null && AppgraphicIntroductionModelList.size() > 0) {
                        int t = 0;
                        for (int j = 0; j < AppgraphicIntroductionModelList.size(); j++) {
                            View layoutModelIntro = activityBase.getLayoutInflater().inflate(R.layout.bookdetail_introduc_item_intro_model, null);
                            TextView textViewModelName = (TextView) layoutModelIntro.findViewById(R.id.tv_model_name);
                            LinearLayout layoutModelIntrduc = (LinearLayout) layoutModelIntro.findViewById(R.id.layout_line_model_intrduc);
                            // Module names and bodies are URL-decoded with CommClass.DEFAULT_CODE.
                            // A decoding exception ends the bind through the outer catch.
                            textViewModelName.setText(URLDecoder.decode(AppgraphicIntroductionModelList.get(j).getModelName(), CommClass.DEFAULT_CODE));
                            String content = URLDecoder.decode(AppgraphicIntroductionModelList.get(j).getModelIntroduction(), CommClass.DEFAULT_CODE);
                            List<EssayImageContentModel> ImagesList = listItemBookDataModel.getListItemBookData().get(0).getAppgraphicintroductionimgs();
                            // For each marker found below, a text run and an image are added. t
                            // counts markers across all modules, so each marker uses the next
                            // entry of ImagesList, and the same index is passed to previewImg.
                            // Markers beyond the entries of ImagesList add no image.
                            int textWidth=338;
                            // The body is split at markers only when there are images and a marker
                            // occurs. Otherwise the whole body becomes one TextView.
                            if (ImagesList.size() != 0 && content.contains("[360docproductimage]")) {//如果有图片，且图文的核心字段中有插入模块图片

                                StringBuffer stringBuffer = new StringBuffer();
                                String temp = "";
                                int widthPixels=activityBase.getResources().getDisplayMetrics().widthPixels;

                                // The loop walks the content one character at a time. Plain
                                // characters collect in stringBuffer and are flushed as a TextView
                                // when a marker or the end is reached. Example: in "ab" + marker +
                                // "c", i=0 and 1 collect "ab". At i=2 the marker matches, "ab" is
                                // flushed and image 0 is added, and i jumps to 21. The loop then
                                // moves to 22, the final "c", which is flushed.
                                for (int i = 0; i < content.length(); i++) {
                                    /**
                                     * 先将【360docproductimage】之前的字符串添加到布局，然后再加载图片
                                     * for循环遍历字符串，如果满足for循环条件，
                                     * */
                                    temp = content.substring(i, Math.min(i + "[360docproductimage]".length(), content.length()));
                                    if (temp.equals("[360docproductimage]")) {
                                        // An empty buffer adds no TextView, as happens with a
                                        // marker at the start or two markers side by side.
                                        if (stringBuffer.length() > 0) {
                                            LinearLayout.LayoutParams linearLayoutClear = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.FILL_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);

                                            TextView textViewIntroduc = new TextView(activityBase);
                                            textViewIntroduc.setText(stringBuffer.toString());
                                            // IsNightMode "0" selects the day colours, the same
                                            // choice setResourceForNightMode makes.
                                            if (activityBase.IsNightMode.equals("0")) {
                                                textViewIntroduc.setTextColor(0xFF8B919B);
                                            } else {
                                                textViewIntroduc.setTextColor(0xFF6F747B);
                                            }
                                            // Body text is 15 dip with 1.2 times line spacing. The
                                            // same style is repeated in all three text branches.
                                            textViewIntroduc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                                            textViewIntroduc.setLayoutParams(linearLayoutClear);
                                            textViewIntroduc.setLineSpacing(0f, 1.2f);
                                            layoutModelIntrduc.addView(textViewIntroduc);

                                        }

                                        if (t < ImagesList.size()) {
                                        ImageView img = new ImageView(activityBase);
                                        // j2 fixes this marker's image index, so the click handler
                                        // previews this image rather than whatever t holds later.
                                        int j2 = t;
                                        int width = ImagesList.get(j2).getWidth();
                                        int height = ImagesList.get(j2).getHeight();
                                        int imgmargin = DensityUtil.dip2px(activityBase, 40);
                                        textWidth = widthPixels - imgmargin ;  //图文的宽度;
                                        // An image wider than the screen width minus 40 dip is
                                        // scaled down to that width, and its height is scaled by
                                        // the same ratio using integer division. Example: a 1080
                                        // px screen with a 120 px margin gives 960, so a 1200 by
                                        // 600 image becomes 960 by 480. Narrower images keep their
                                        // own pixel size.
                                        if (width > textWidth) {
                                            int width2 = textWidth;
                                            height = (ImagesList.get(j2).getHeight() * width2 / ImagesList.get(j2).getWidth());
                                            width = width2;
                                        }

                                        LinearLayout.LayoutParams linearLayoutImg = new LinearLayout.LayoutParams(width, height);
                                        // ImageLoader fills the view in the background, while the
                                        // layout params fix the box size before the image arrives.
                                        ImageLoader.getInstance().displayImage(ImagesList.get(j2).getUrl(), img);
                                        linearLayoutImg.gravity = Gravity.CENTER;
                                        img.setLayoutParams(linearLayoutImg);
                                        // previewImg receives the image's index in ImagesList.
                                        // This needs the activity to be a BookDetailsActivity.
                                        img.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ((BookDetailsActivity) activityBase).previewImg(j2);
                                            }
                                        });
                                        layoutModelIntrduc.addView(img);
                                        }
                                        // The buffer restarts after each marker, so text before
                                        // and after a marker goes into separate TextViews.
                                        stringBuffer = new StringBuffer();
                                        t++;
                                        /**
                                         * 此处特别注意，进入此逻辑后，前面之前获取到的长度进行了跳过，因此i也要强势跳过
                                         * */
                                        i = i + "[360docproductimage]".length() - 1;

                                    } else {
                                        // At the last character, the collected text is appended
                                        // and flushed. For a 50-character content, i=49 appends
                                        // character 49.
                                        if (i == content.length() - 1) { //最后一个字符串
                                            stringBuffer.append(temp);
                                            if (stringBuffer.length() > 0) {
                                                LinearLayout.LayoutParams linearLayoutClear = new LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.FILL_PARENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT);

                                                TextView textViewIntroduc = new TextView(activityBase);
                                                textViewIntroduc.setText(stringBuffer.toString());
                                                if (activityBase.IsNightMode.equals("0")) {
                                                    textViewIntroduc.setTextColor(0xFF8B919B);
                                                } else {
                                                    textViewIntroduc.setTextColor(0xFF6F747B);
                                                }
                                                textViewIntroduc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                                                textViewIntroduc.setLayoutParams(linearLayoutClear);
                                                textViewIntroduc.setLineSpacing(0f, 1.2f);
                                                layoutModelIntrduc.addView(textViewIntroduc);
                                            }
                                        } else {
                                            stringBuffer.append(content.charAt(i));
                                        }
                                    }

                                }
                            } else {
                                // Fallback that puts the whole decoded body in one TextView. It is
                                // also used when markers occur but there are no images, and then
                                // the markers show as plain text.
                                LinearLayout.LayoutParams linearLayoutClear = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.FILL_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);

                                TextView textViewIntroduc = new TextView(activityBase);
                                textViewIntroduc.setText(content);
                                if (activityBase.IsNightMode.equals("0")) {
                                    textViewIntroduc.setTextColor(0xFF8B919B);
                                } else {
                                    textViewIntroduc.setTextColor(0xFF6F747B);
                                }
                                textViewIntroduc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                                textViewIntroduc.setLayoutParams(linearLayoutClear);
                                textViewIntroduc.setLineSpacing(0f, 1.2f);
                                layoutModelIntrduc.addView(textViewIntroduc);
                            }

                            // Each module view, holding its name and body, is added to the block
                            // in list order.
                            holder.layoutLineIntrduc.addView(layoutModelIntro);
                        }

                    }

                    // The toggle's label also serves as its state. "展开" means collapsed, so a tap
                    // expands the block to WRAP_CONTENT and sets the label to "收起". Any other
                    // label collapses the block back to extensionHeight.
                    holder.vgFold.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.tvFold.getText().toString().equals("展开")) {
                                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.FILL_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                holder.layoutLineIntrduc.setLayoutParams(lp1);

                                holder.tvFold.setText("收起");
                                if (activityBase.IsNightMode.equals("0")) {
                                    holder.iconFold.setImageResource(R.drawable.icon_book_intro_fold);
                                } else {
                                    holder.iconFold.setImageResource(R.drawable.icon_book_intro_fold_night);
                                }
                                // Only the expand action is reported to ClickStatUtil.
                                ClickStatUtil.stat("54-15-23","54-15-24","54-15-25");
                            } else {
                                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.FILL_PARENT,
                                        DensityUtil.dip2px(activityBase, extensionHeight));
                                holder.layoutLineIntrduc.setLayoutParams(lp1);
                                holder.tvFold.setText("展开");
                                if (activityBase.IsNightMode.equals("0")) {
                                    holder.iconFold.setImageResource(R.drawable.icon_book_intro_unfold);
                                } else {
                                    holder.iconFold.setImageResource(R.drawable.icon_book_intro_unfold_nighy);
                                }
                            }
                        }

                    });
                    // A new listener is set on each bind and is called straight away below. It
                    // ignores both of its arguments.
                    setOnItemClickListener2(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            // The check waits 500 ms on tvFold's message queue, so it runs after
                            // the modules just added have been laid out, and then reads the
                            // block's measured height.
                            holder.tvFold.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    heightIntrduc=   holder.layoutLineIntrduc.getMeasuredHeight();
                                    MLog.d("heightlayoutLineIntrduc",""+heightIntrduc);
                                    // The check acts only while isSetHeight is false. A block
                                    // taller than extensionHeight in pixels is clipped to that
                                    // height and the toggle is shown as collapsed. A shorter block
                                    // hides the toggle. Example: if dip2px gives 690 and the block
                                    // measures 900, it collapses to 690.
                                    if (isSetHeight==false){
                                        if (heightIntrduc>DensityUtil.dip2px(activityBase, extensionHeight)){
                                            isSetHeight=true;
                                            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.FILL_PARENT,
                                                    DensityUtil.dip2px(activityBase, extensionHeight));
                                            holder. layoutLineIntrduc.setLayoutParams(lp2);
                                            holder. tvFold.setText("展开");
                                            if (activityBase.IsNightMode.equals("0")) {
                                                holder.iconFold.setImageResource(R.drawable.icon_book_intro_unfold);
                                            } else {
                                                holder.iconFold.setImageResource(R.drawable.icon_book_intro_unfold_nighy);
                                            }
                                            holder.tvFold.setVisibility(View.VISIBLE);
                                            holder.vgFold.setVisibility(View.VISIBLE);
                                        }else {
                                            isSetHeight=false;
                                            holder.vgFold.setVisibility(View.GONE);
                                        }

                                    }



                                }
                            }, 500);

                        }
                    });
                    // Starts the height check for this bind. The listener never reads the null
                    // view or the 0 position.
                    onItemClickListener2.onItemClick(null,0);

                }else if ((listItemBookDataModel.getType()==Type_recom)) {
                    // A new IntroducRecomAdapter is built on each bind, with mode 1 here and mode
                    // 2 for the read row. The row is left as it is when its list is null or empty.
                    if (listItemBookDataModel.getListItemBookData() != null && listItemBookDataModel.getListItemBookData().size() > 0) {
                        recomAdapter=new IntroducRecomAdapter(activityBase,listItemBookDataModel.getListItemBookData(),1);
                        holder.recyclerViewRecom.setAdapter(recomAdapter);
                        // The items run horizontally, and vertical scrolling is refused.
                        final LinearLayoutManager manager = new LinearLayoutManager(activityBase) {
                            // 禁止RecyclerView滚动
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        // Auto-measure is off, and the RecyclerView's height is set explicitly
                        // below.
                        manager.setAutoMeasureEnabled(false);
                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);//默认是竖着的，这里设置横向
                        holder.recyclerViewRecom.setLayoutManager(manager);
                        // The height comes from the activity's recyclerViewRecomHeight in dip. The
                        // new params replace the XML ones, so the BELOW rule is added again to
                        // keep the carousel under its header.
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activityBase,((BookDetailsActivity) activityBase).recyclerViewRecomHeight));
                        rlp.addRule(RelativeLayout.BELOW, R.id.layout_rel_head_recom);
                        holder.recyclerViewRecom.setLayoutParams(rlp);
                    }
                } else if ((listItemBookDataModel.getType()==Type_read)) {
                    if (listItemBookDataModel.getListItemBookData() != null && listItemBookDataModel.getListItemBookData().size() > 0) {
                        readAdapter=new IntroducRecomAdapter(activityBase,listItemBookDataModel.getListItemBookData(),2);
                        holder.recyclerViewRead.setAdapter(readAdapter);
                        final LinearLayoutManager manager = new LinearLayoutManager(activityBase) {
                            // 禁止RecyclerView滚动
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        manager.setAutoMeasureEnabled(false);
                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);//默认是竖着的，这里设置横向
                        holder.recyclerViewRead.setLayoutManager(manager);
                        // Sized like the recommendation row, but using recyclerViewReadHeight and
                        // the read header.
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activityBase, ((BookDetailsActivity) activityBase).recyclerViewReadHeight));
                        rlp.addRule(RelativeLayout.BELOW, R.id.layout_rel_head_read);
                        holder.recyclerViewRead.setLayoutParams(rlp);
                    }
                } else if ((listItemBookDataModel.getType()==Type_info)) {
                    // recyclerViewInfo is checked because the lookup returns null when the
                    // inflated layout lacks that id.
                    if (listItemBookDataModel.getListItemBookInfo() != null && listItemBookDataModel.getListItemBookInfo().size() > 0 && holder.recyclerViewInfo != null) {
                        infoAdapter=new BookInfoAdapter(activityBase,listItemBookDataModel.getListItemBookInfo());
                        holder.recyclerViewInfo.setAdapter(infoAdapter);
                        // A vertical list whose own scrolling is turned off.
                        LinearLayoutManager manager = new LinearLayoutManager(activityBase, LinearLayoutManager.VERTICAL, false) {
                            // 禁止RecyclerView滚动
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                        holder.recyclerViewInfo.setLayoutManager(manager);//将布局管理器添加进recyclerview
                    }
                }

                // Recolouring runs after every bind, so a recycled row follows the current mode.
                holder.setResourceForNightMode();
            }
        }catch (Exception e){

            // Any exception during binding, including decoding and cast failures, is printed, and
            // the row view as built so far is returned.
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Caches the views of one row. Fields for views that are not in that row's layout stay null.
     */
    private class ViewHolder {
        private RelativeLayout layoutRelRecom;
        private RelativeLayout layoutRelHeadRecom;
        private TextView tvTitleRecom;
        protected RecyclerView recyclerViewRecom;

        private RelativeLayout layoutRelRead;
        private RelativeLayout layoutRelHeadRead;
        private TextView tvTitleRead;
        protected RecyclerView recyclerViewRead;

        private LinearLayout layoutLineIntrduc;
        private TextView tvFold;
        private ImageView iconFold;
        private LinearLayout vgFold;

        private LinearLayout layoutLineInfo;
        private TextView tvTip1;
        protected RecyclerView recyclerViewInfo;

        private View divider1;
        private View divider2;
        private View divider3;
        private View divider4;


        /**
         * Applies day colours when IsNightMode is "0" and night colours otherwise, skipping any
         * null field.
         */
        public void setResourceForNightMode() {
            //夜间模式设置资源
            try {
                if (activityBase.IsNightMode.equals("0")) {//非夜间模式
                    if(tvFold!=null)
                    tvFold.setTextColor(0xFF8B919B);
                    if(tvTip1!=null)
                   tvTip1.setTextColor(0xFF212732);
                    if (divider1!=null)
                    divider1.setBackgroundColor(0xFFEDEEF0);
                    if (divider2!=null)
                    divider2.setBackgroundColor(0xFFEDEEF0);
                    if (divider3!=null)
                    divider3.setBackgroundColor(0xFFEDEEF0);
                    if (divider4!=null)
                    divider4.setBackgroundColor(0xFFEDEEF0);
                    if (tvTitleRecom!=null)
                    tvTitleRecom.setTextColor(0xFF212732);
                    if (tvTitleRead!=null)
                    tvTitleRead.setTextColor(0xFF212732);
                }else {
                    if(tvFold!=null)
                    tvFold.setTextColor(0xFF6F747B);
                    if(tvTip1!=null)
                    tvTip1.setTextColor(0xFF9199A5);
                    if (divider1!=null)
                    divider1.setBackgroundColor(0xFF0C0F13);
                    if (divider2!=null)
                    divider2.setBackgroundColor(0xFF0C0F13);
                    if (divider3!=null)
                    divider3.setBackgroundColor(0xFF0C0F13);
                    if (divider4!=null)
                    divider4.setBackgroundColor(0xFF0C0F13);
                    if (tvTitleRecom!=null)
                    tvTitleRecom.setTextColor(0xFF9199A5);
                    if (tvTitleRead!=null)
                    tvTitleRead.setTextColor(0xFF9199A5);
                }
                // These adapters are fields of the outer class, so this refreshes the ones built
                // most recently for any row, not necessarily this row's.
                if (readAdapter != null)
                    readAdapter.notifyDataSetChanged();
                if (recomAdapter != null)
                    recomAdapter.notifyDataSetChanged();
                if (infoAdapter != null)
                    infoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Failures while recolouring are printed and then ignored.
                e.printStackTrace();
            }
        }

    }
}
