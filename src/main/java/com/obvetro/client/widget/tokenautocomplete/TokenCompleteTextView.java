package com.obvetro.client.widget.tokenautocomplete;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.MultiAutoCompleteTextView;

import com.obvetro.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Chip-style token input. Each token stands in the text as "word," covered by a span that draws
 * it as a chip; the text after the last token is what the user is typing. A space, a comma or
 * performCompletion() turns that text into a token.
 */
public abstract class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {

    public enum TokenClickStyle { None, SelectDeselect }

    public enum TokenDeleteStyle { _Parent, Clear }

    public interface TokenListener<T> {
        void onTokenAdded(T token);

        void onTokenRemoved(T token);
    }

    public interface OnFormatErrorListener {
        void onFormatError();
    }

    public interface OnOverTokenMaxLenth {
        void onOver(String token);
    }

    private static final char SEPARATOR = ',';

    private TokenListener<T> listener;
    private TokenClickStyle tokenClickStyle = TokenClickStyle.None;
    private TokenDeleteStyle deletionStyle = TokenDeleteStyle._Parent;
    private boolean allowCollapse = true;
    private int tokenMaxLenth = -1;
    private int lenthMode;
    private OnOverTokenMaxLenth overTokenMaxLenth;
    private String formatRegex;
    private OnFormatErrorListener formatErrorListener;
    private int tokenLimit = -1;
    private Runnable tokenLimitCallback;
    private final List<TokenSpan> removedSpans = new ArrayList<>();
    private boolean editing;
    private boolean refreshing;
    private boolean ready;

    public TokenCompleteTextView(Context context) {
        super(context);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTokenizer(new CommaTokenizer());
        addTextChangedListener(new TokenTextWatcher());
        ready = true;
    }

    /** A token made from typed text. */
    protected abstract T defaultObject(String completionText);

    /** The text a token shows. */
    protected abstract String getTokenText(T token);

    protected abstract boolean isTokenSelected(T token);

    protected abstract void setTokenSelected(T token, boolean selected);

    protected abstract int getTokenBackgroundColor(T token);

    protected abstract int getTokenTextColor(T token);

    public void setTokenListener(TokenListener<T> listener) {
        this.listener = listener;
    }

    public void setTokenClickStyle(TokenClickStyle tokenClickStyle) {
        this.tokenClickStyle = tokenClickStyle;
    }

    public void setDeletionStyle(TokenDeleteStyle deletionStyle) {
        this.deletionStyle = deletionStyle;
    }

    /** With collapse allowed the field shrinks to one line while it has no focus. */
    public void allowCollapse(boolean allowCollapse) {
        this.allowCollapse = allowCollapse;
        if (!allowCollapse) {
            setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * Typed tokens longer than max are refused and reported to callBack; lenthMode 1 counts a
     * Chinese character as 2 (StringUtil.getStringSize), otherwise characters are counted.
     */
    public void setTokenMaxLenthAndCallBack(int max, OnOverTokenMaxLenth callBack, int lenthMode) {
        this.tokenMaxLenth = max;
        this.overTokenMaxLenth = callBack;
        this.lenthMode = lenthMode;
    }

    /** Typed tokens that don't match regex are refused and reported to listener. */
    public void setOnFormatErrorListener(String regex, OnFormatErrorListener listener) {
        this.formatRegex = regex;
        this.formatErrorListener = listener;
    }

    /** At most limit tokens; a further one is refused and callBack runs. */
    public void setTokenLimit(int limit, Runnable callBack) {
        this.tokenLimit = limit;
        this.tokenLimitCallback = callBack;
    }

    /** Adds token in place of the text being typed. */
    public void addObject(T token) {
        Editable text = getText();
        editing = true;
        try {
            insertToken(text, pendingStart(text), text.length(), token);
        } finally {
            editing = false;
        }
    }

    public void clearSelections() {
        for (TokenSpan span : spans()) {
            setTokenSelected((T) span.token, false);
        }
        invalidate();
    }

    /** Turns the text being typed into a token. */
    @Override
    public void performCompletion() {
        Editable text = getText();
        int from = pendingStart(text);
        String word = text.subSequence(from, text.length()).toString().trim();
        if (word.length() == 0) {
            return;
        }
        editing = true;
        try {
            convert(text, from, text.length(), word);
        } finally {
            editing = false;
        }
    }

    /** Redraws the chips too: their colours follow the tokens' selection. */
    @Override
    public void invalidate() {
        if (ready && !refreshing) {
            refreshing = true;
            try {
                Editable text = getText();
                for (TokenSpan span : spans()) {
                    text.setSpan(span, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } finally {
                refreshing = false;
            }
        }
        super.invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && deletionStyle == TokenDeleteStyle.Clear) {
            for (TokenSpan span : spans()) {
                if (isTokenSelected((T) span.token)) {
                    Editable text = getText();
                    text.delete(text.getSpanStart(span), text.getSpanEnd(span));
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Soft keyboards delete by the input connection: one character back goes through DEL key events. */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            return null;
        }
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (beforeLength == 1 && afterLength == 0 && getSelectionStart() == getSelectionEnd()) {
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && tokenClickStyle == TokenClickStyle.SelectDeselect && isEnabled()) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            Editable text = getText();
            for (TokenSpan span : spans()) {
                if (text.getSpanStart(span) <= offset && offset < text.getSpanEnd(span)) {
                    T token = (T) span.token;
                    boolean selected = !isTokenSelected(token);
                    clearSelections();
                    setTokenSelected(token, selected);
                    invalidate();
                    return true;
                }
            }
        }
        return handled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (allowCollapse) {
            setMaxLines(focused ? Integer.MAX_VALUE : 1);
        }
    }

    private TokenSpan[] spans() {
        Editable text = getText();
        return text.getSpans(0, text.length(), TokenSpan.class);
    }

    /** Where the text being typed starts: after the last token. */
    private int pendingStart(Editable text) {
        int start = 0;
        for (TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
            start = Math.max(start, text.getSpanEnd(span));
        }
        return start;
    }

    private boolean convert(Editable text, int start, int end, String word) {
        if (formatRegex != null && !word.matches(formatRegex)) {
            if (formatErrorListener != null) {
                formatErrorListener.onFormatError();
            }
            return false;
        }
        int lenth = lenthMode == 1 ? StringUtil.getStringSize(word) : word.length();
        if (tokenMaxLenth > 0 && lenth > tokenMaxLenth) {
            if (overTokenMaxLenth != null) {
                overTokenMaxLenth.onOver(word);
            }
            return false;
        }
        return insertToken(text, start, end, defaultObject(word));
    }

    private boolean insertToken(Editable text, int start, int end, T token) {
        if (tokenLimit >= 0 && spans().length >= tokenLimit) {
            if (tokenLimitCallback != null) {
                tokenLimitCallback.run();
            }
            return false;
        }
        String chunk = getTokenText(token) + SEPARATOR;
        text.replace(start, end, chunk);
        text.setSpan(new TokenSpan(this, token), start, start + chunk.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (listener != null) {
            listener.onTokenAdded(token);
        }
        return true;
    }

    private class TokenTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (editing || count == 0 || !(s instanceof Spanned)) {
                return;
            }
            Spanned spanned = (Spanned) s;
            for (TokenSpan span : spanned.getSpans(start, start + count, TokenSpan.class)) {
                if (spanned.getSpanStart(span) < start + count && spanned.getSpanEnd(span) > start) {
                    removedSpans.add(span);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            if (editing) {
                return;
            }
            editing = true;
            try {
                // a token that lost any of its text goes as a whole
                for (TokenSpan span : removedSpans) {
                    int start = text.getSpanStart(span);
                    if (start >= 0) {
                        int end = text.getSpanEnd(span);
                        text.removeSpan(span);
                        text.delete(start, end);
                    }
                    if (listener != null) {
                        listener.onTokenRemoved((T) span.token);
                    }
                }
                removedSpans.clear();
                // a space or comma ends the word typed before it
                int from = pendingStart(text);
                for (int i = from; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (c != ' ' && c != SEPARATOR && c != '\n') {
                        continue;
                    }
                    String word = text.subSequence(from, i).toString().trim();
                    if (word.length() == 0) {
                        text.delete(from, i + 1);
                        i = from - 1;
                    } else if (convert(text, from, i + 1, word)) {
                        from = pendingStart(text);
                        i = from - 1;
                    } else {
                        text.delete(i, i + 1);
                        break;
                    }
                }
            } finally {
                editing = false;
            }
        }
    }

    /** Draws its text, less the trailing separator, as a rounded chip. */
    private static class TokenSpan extends ReplacementSpan {
        final TokenCompleteTextView view;
        final Object token;
        final float padding;

        TokenSpan(TokenCompleteTextView view, Object token) {
            this.view = view;
            this.token = token;
            this.padding = 6 * view.getResources().getDisplayMetrics().density;
        }

        private CharSequence label(CharSequence text, int start, int end) {
            return end > start && text.charAt(end - 1) == SEPARATOR ? text.subSequence(start, end - 1) : text.subSequence(start, end);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            CharSequence label = label(text, start, end);
            return (int) Math.ceil(paint.measureText(label, 0, label.length()) + 3 * padding);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            CharSequence label = label(text, start, end);
            float width = paint.measureText(label, 0, label.length());
            int color = paint.getColor();
            paint.setColor(view.getTokenBackgroundColor(token));
            canvas.drawRoundRect(new RectF(x, top + padding / 3, x + width + 2 * padding, bottom - padding / 3), padding, padding, paint);
            paint.setColor(view.getTokenTextColor(token));
            canvas.drawText(label, 0, label.length(), x + padding, y, paint);
            paint.setColor(color);
        }
    }
}
