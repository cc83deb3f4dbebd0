/*
 * Shows the open book's table of contents under a header with cover, title, author and, for some
 * books and users, reading progress and total read time. Tapping an entry either starts trial
 * reading, when the entry is marked unreadable, or jumps the reader to the entry's paragraph.
 * onActivityCreated fills the header from the reader's book model and builds a ZLTreeAdapter
 * subclass that receives lvList and the TOC root. It marks the reader's current TOC element as
 * selected. Each row is colored by readability and selection and indented by its tree level.
 */
package org.geometerplus.android.fbreader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.BaseFragment;
import com.obvetro.client.controller.CacheMyEBookController;
import com.obvetro.client.controller.EBookReadTimeController;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.geometerplus.android.fbreader.ZLTreeAdapter;
import org.geometerplus.android.util.ThemeManager;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.tree.ZLTree;

public class TOCFragment extends BaseFragment {


    private ListView lvList;
    private RelativeLayout rlHeaderFbToc;
    private ImageView ivCover;
    private TextView tvTitle;
    private TextView tvAuthorName;
    private TextView tvStatus;
    private View vDivider;// 底部分割线

    private TOCAdapter myAdapter;
    /**
     * The TOC element that was current when the fragment opened; getView compares rows against it
     * by identity to pick the selected color.
     */
    private ZLTree<?> mySelectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        lvList = view.findViewById(R.id.lv_list);
        ivCover = view.findViewById(R.id.iv_cover);
        tvTitle = view.findViewById(R.id.tv_title);
        tvAuthorName = view.findViewById(R.id.tv_author_name);
        tvStatus = view.findViewById(R.id.tv_status);
        vDivider = view.findViewById(R.id.header_divider);

        rlHeaderFbToc = view.findViewById(R.id.rl_header_fb_toc);
        // The header section belongs to the shared list layout and is shown only here. Making it
        // clickable lets it consume touches, so they do not fall through to views beneath.
        rlHeaderFbToc.setVisibility(View.VISIBLE);
        rlHeaderFbToc.setClickable(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
        setResourceByTheme();
    }

    /**
     * 根据主题设置字体颜色
     */
    private void setResourceByTheme() {
        ThemeManager.ThemeColors themeColors = ThemeManager.getInstance().getThemeColors();
        lvList.setBackgroundColor(themeColors.getTocBackgroundColor());
        rlHeaderFbToc.setBackgroundColor(themeColors.getTocBackgroundColor());
        tvTitle.setTextColor(themeColors.getTocHeaderTitleTextColor());
        tvAuthorName.setTextColor(themeColors.getTocHeaderAuthorTextColor());
        tvStatus.setTextColor(themeColors.getTocHeaderProgressTextColor());
        vDivider.setBackgroundColor(themeColors.getTocHeaderDividerColor());
    }

    private void initData() {
        final FBReaderApp fbreader = (FBReaderApp)FBReaderApp.Instance();
        tvTitle.setText(fbreader.Model.Book.getTitle());
        tvAuthorName.setText(fbreader.Model.Book.getAuthor());
        ImageLoader.getInstance().displayImage(fbreader.Model.Book.getBookPhoto(),ivCover);

        // The progress line is hidden for book type 1 or when the user ID is "0"; otherwise it
        // shows percentage and reading duration.
        if (fbreader.Model.Book.getType() == 1 || activityBase.userID.equals("0")){
            tvStatus.setVisibility(View.GONE);
        }else {
            tvStatus.setVisibility(View.VISIBLE);
            // Progress is a fraction truncated to a whole percent. For example, 0.456 becomes
            // (int) 45.6 = 45, giving "进度：45%  ".
            double readProgress = fbreader.BookTextView.getProgress().toFloat();
            StringBuffer sbText = new StringBuffer();
            sbText.append("进度：").append(String.valueOf((int)(readProgress * 100))).append("%  ");
            CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(userID);
            EBookReadTimeController readTimeController = new EBookReadTimeController(userID);
            MyEBookModel book = cacheMyEBookController.getData(fbreader.Model.Book.getProductID());
            // Total time is the cached book's stored read time, when the book is cached, plus the
            // time counted from read-time records for the same product ID.
            long readTime = 0;
            if (book != null) {
                readTime += book.getReadTime();
            }
            readTime += readTimeController.countTime(fbreader.Model.Book.getProductID());

            String durationStr = CommClass.getDuration(readTime);
            sbText.append("时长：" + durationStr);
            tvStatus.setText(sbText.toString());
        }

        final TOCTree tocTree = fbreader.Model.TOCTree;// 目录数据

        // The adapter is not set on the list here; lvList is handed to the ZLTreeAdapter
        // constructor together with the TOC root.
        myAdapter = new TOCAdapter(tocTree);
        final TOCTree treeToSelect = fbreader.getCurrentTOCElement();
        myAdapter.selectItem(treeToSelect);
        mySelectedItem = treeToSelect;

    }

    private final class TOCAdapter extends ZLTreeAdapter {

        TOCAdapter(TOCTree root) {
            super(lvList, root);
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.toc_tree_item, parent, false);
            }
            final TOCTree tree = (TOCTree) getItem(index);
            final TextView textView = (TextView) convertView.findViewById(R.id.toc_tree_item_text);
            ImageView imageView = convertView.findViewById(R.id.iv_status);
            ThemeManager.ThemeColors themeColors = ThemeManager.getInstance().getThemeColors();
            // Only "1" counts as readable: no lock icon and the default color. Any other value
            // shows the lock and the disabled color. In both cases the selected entry uses the
            // selected color.
            if ("1".equals(tree.getIsCanRead())){
                imageView.setVisibility(View.GONE);
                if (tree == mySelectedItem) {
                    textView.setTextColor(themeColors.getTocSelectedTextColor());
                } else {
                    textView.setTextColor(themeColors.getTocDefaultTextColor());
                }
            }else {
                imageView.setVisibility(View.VISIBLE);
                if (tree == mySelectedItem) {
                    textView.setTextColor(themeColors.getTocSelectedTextColor());
                } else {
                    textView.setTextColor(themeColors.getTocDisableTextColor());
                }
            }
            // The lock icon resource is set even when the icon is hidden, so a recycled row has
            // the current theme's icon once it becomes visible.
            imageView.setImageResource(themeColors.getTocLockIconResourceID());
            textView.setText(tree.getText());
            convertView.findViewById(R.id.header_divider).setBackgroundColor(themeColors.getTocDividerColor());

            // 按目录层级缩进
            int dp20 = DensityUtil.dip2px(getContext(), 20);
            int level = tree.Level;
            int leftSize = dp20*(level-1);
            // The cast requires the text view's parent in toc_tree_item to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
            lp.leftMargin = leftSize;
            textView.setLayoutParams(lp);

            return convertView;
        }

        void openBookText(TOCTree tree) {

            final FBReaderApp fbreader = (FBReaderApp)ZLApplication.Instance();
            //不可读时进入试读
            if ("0".equals(tree.getIsCanRead())){

                getActivity().finish();
                fbreader.runAction("trial",true);
            } else {
                fbreader.runAction("trial",false);
                final TOCTree.Reference reference = tree.getReference();
                // An entry with no reference does nothing beyond turning trial mode off, and the
                // activity stays open.
                if (reference != null) {
                    getActivity().finish();
                    fbreader.addInvisibleBookmark();
                    // The jump lands at the start of the entry's paragraph (element 0, character
                    // 0). The invisible bookmark is added just before the view moves.
                    fbreader.BookTextView.gotoPosition(reference.ParagraphIndex, 0, 0);
                    fbreader.showBookTextView();
                    fbreader.storePosition();
                }
            }

        }

        @Override
        protected boolean runTreeItem(ZLTree<?> tree) {
            openBookText((TOCTree)tree);
            return true;
        }
    }

}
