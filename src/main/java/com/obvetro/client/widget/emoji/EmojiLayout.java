package com.obvetro.client.widget.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class EmojiLayout extends LinearLayout {
    private static final int COLUMNS = 7, PAGE_SIZE = 20;
    private final ViewPager viewPager;

    public EmojiLayout(Context context) {
        this(context, null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (180 * getResources().getDisplayMetrics().density)));
    }

    public void setEditText(EditText editText) {
        viewPager.setAdapter(createAdapter(getContext(), editText));
    }

    static PagerAdapter createAdapter(final Context context, final EditText editText) {
        FaceConversionUtil.getInstace().getFileText(context.getApplicationContext());
        final List<ChatEmoji> emojis = FaceConversionUtil.emojis;
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return Math.max(1, (emojis.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GridView grid = new GridView(context);
                grid.setNumColumns(COLUMNS);
                grid.setGravity(Gravity.CENTER);
                int from = position * PAGE_SIZE;
                List<ChatEmoji> page = emojis.subList(Math.min(from, emojis.size()), Math.min(from + PAGE_SIZE, emojis.size()));
                grid.setAdapter(new PageAdapter(context, page));
                grid.setOnItemClickListener((parent, view, index, id) -> {
                    if (index < page.size()) {
                        String code = page.get(index).getCharacter();
                        editText.getText().insert(Math.max(0, editText.getSelectionStart()),
                                FaceConversionUtil.getInstace().getExpressionString(context, code, editText));
                    } else {
                        deleteOne(editText);
                    }
                });
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
    }

    private static void deleteOne(EditText editText) {
        int end = editText.getSelectionStart();
        if (end <= 0) return;
        Editable text = editText.getText();
        for (ChatEmoji emoji : FaceConversionUtil.emojis) {
            String code = emoji.getCharacter();
            if (end >= code.length() && text.subSequence(end - code.length(), end).toString().equals(code)) {
                text.delete(end - code.length(), end);
                return;
            }
        }
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    private static class PageAdapter extends BaseAdapter {
        private final Context context;
        private final List<ChatEmoji> page;

        PageAdapter(Context context, List<ChatEmoji> page) {
            this.context = context;
            this.page = page;
        }

        @Override
        public int getCount() {
            return page.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < page.size() ? page.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = (int) (44 * context.getResources().getDisplayMetrics().density);
            View view;
            if (position < page.size()) {
                ImageView imageView = new ImageView(context);
                int pad = size / 5;
                imageView.setPadding(pad, pad, pad, pad);
                imageView.setImageDrawable(FaceConversionUtil.getInstace().getDrawable(context, page.get(position)));
                view = imageView;
            } else {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setText("⌫");
                view = textView;
            }
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            return view;
        }
    }
}
