/*
 * Renders a rating of 0 to 10 as five star ImageViews inflated from layout_star_view. Each two
 * rank points fill one star, and an odd point shows a half star. The attribute constructor reads
 * drawable ids, size, margin and rank from the StarView styleable. initView then collects the five
 * stars into imgStarList, which every setter iterates, so the setters only work after initView.
 * Drawables are chosen only inside setStarRank.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvetro.client.R;
import com.obvetro.client.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class StarView extends LinearLayout {

    /**普通灰色星星id*/
    private int normalStarSrcId;

    /**半点星星id*/
    private int halfStarSrcId;

    /**成绩点星星id*/
    private int achieveStarSrcId;

    /**星星大小，单位：px*/
    private int starSize;

    /**星星之间的间隔，单位：px*/
    private int starMargin;

    /**等级，最大为10*/
    private int starRank;

    private ImageView imgStar1,imgStar2,imgStar3,imgStar4,imgStar5;
    /**
     * The five stars in layout order; index 0 is the leftmost star that setStarRank fills first.
     */
    private List<ImageView> imgStarList;

    /**
     * This constructor reads no attributes, so the drawable ids stay 0 and no size, margin or rank
     * is applied until the setters are called.
     */
    public StarView(Context context) {
        super(context);

        inflate(context, R.layout.layout_star_view, this);

        initView();
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_star_view, this);

        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarView);
        normalStarSrcId = typedArray.getResourceId(R.styleable.StarView_normalStarSrcId, R.drawable.degree_bg);
        halfStarSrcId = typedArray.getResourceId(R.styleable.StarView_halfStarSrcId, R.drawable.degree_2);
        achieveStarSrcId = typedArray.getResourceId(R.styleable.StarView_achieveStarSrcId, R.drawable.degree_1);
        // Dimension attributes arrive in px; the fallbacks are 15dp and 5dp converted to px.
        starSize = (int)typedArray.getDimension(R.styleable.StarView_starSize, DensityUtil.dip2px(context, 15));
        starMargin = (int)typedArray.getDimension(R.styleable.StarView_starMargin, DensityUtil.dip2px(context, 5));
        starRank = typedArray.getInteger(R.styleable.StarView_starRank, 0);
        typedArray.recycle();


        initView();

        // Applied once the stars exist; setStarRank picks drawables from the ids read above.
        setStarMargin(starMargin);
        setStarSize(starSize);
        setStarRank(starRank);
    }


    private void initView(){
        imgStar1 = (ImageView)findViewById(R.id.img_star1);
        imgStar2 = (ImageView)findViewById(R.id.img_star2);
        imgStar3 = (ImageView)findViewById(R.id.img_star3);
        imgStar4 = (ImageView)findViewById(R.id.img_star4);
        imgStar5 = (ImageView)findViewById(R.id.img_star5);

        imgStarList = new ArrayList<>();
        imgStarList.add(imgStar1);
        imgStarList.add(imgStar2);
        imgStarList.add(imgStar3);
        imgStarList.add(imgStar4);
        imgStarList.add(imgStar5);
    }


    /**设置星星等级*/
    public void setStarRank(int starRank){
        // Ranks above 10 are capped. There is no lower bound, and a negative rank yields no full
        // or half stars, because both quotient and remainder are then zero or negative.
        if(starRank > 10){
            starRank = 10;
        }
        this.starRank = starRank;

        // Example: rank 7 gives 3 full stars and a remainder of 1, so stars 1 to 3 get
        // achieveStarSrcId, star 4 gets halfStarSrcId and star 5 stays normal.
        int achieveStarNum = starRank/2;
        int halfStarNum = starRank%2;

        int i = 0;

        for(ImageView imgStar : imgStarList){
            i++;

            if(i <= achieveStarNum){
                imgStar.setImageDrawable(getContext().getResources().getDrawable(achieveStarSrcId));
            }
            else{
                imgStar.setImageDrawable(getContext().getResources().getDrawable(normalStarSrcId));
            }
        }

        if(halfStarNum > 0){
            // The half star goes at index achieveStarNum, right after the full ones; with the cap
            // at 10 an odd rank is at most 9, so the index is at most 4.
            imgStarList.get(achieveStarNum).setImageDrawable(getContext().getResources().getDrawable(halfStarSrcId));
        }

    }


    /**设置星星之间的间隔*/
    public void setStarMargin(int starMargin){
        this.starMargin = starMargin;

        // Starting at index 1 leaves the first star without a left margin, so starMargin only
        // separates neighbouring stars.
        for(int i = 1; i < imgStarList.size(); i++){
            ImageView imgStar = imgStarList.get(i);

            LinearLayout.LayoutParams layoutParams = (LayoutParams) imgStar.getLayoutParams();
            layoutParams.leftMargin = starMargin;
            imgStar.setLayoutParams(layoutParams);
        }
    }


    /**设置星星大小*/
    public void setStarSize(int starSize){
        this.starSize = starSize;

        //修改星星大小
        for(int i = 0; i < imgStarList.size(); i++){
            ImageView imgStar = imgStarList.get(i);

            LinearLayout.LayoutParams layoutParams = (LayoutParams) imgStar.getLayoutParams();
            layoutParams.width = starSize;
            layoutParams.height = starSize;
            imgStar.setLayoutParams(layoutParams);
        }
    }


    public int getStarMargin() {
        return starMargin;
    }

    public int getStarSize() {
        return starSize;
    }

    public int getStarRank() {
        return starRank;
    }

    /**
     * The new id is used only on the next setStarRank call; invalidate alone redraws the drawables
     * already set. The same holds for the two setters below.
     */
    public void setNormalStarSrcId(int normalStarSrcId) {
        this.normalStarSrcId = normalStarSrcId;
        invalidate();
    }

    public void setHalfStarSrcId(int halfStarSrcId) {
        this.halfStarSrcId = halfStarSrcId;
        invalidate();
    }

    public void setAchieveStarSrcId(int achieveStarSrcId) {
        this.achieveStarSrcId = achieveStarSrcId;
        invalidate();
    }

}
