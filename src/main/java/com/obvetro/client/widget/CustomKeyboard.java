/*
 * Drives an app-provided MyKeyboardView as an on-screen keyboard that edits one EditText directly.
 * The constructor picks a key layout XML and a key background from the STYLE, hands the keyboard
 * and style to the view, and installs the key listener. It then posts a hide, so the keyboard
 * starts out hidden. Key presses go through onKey, which edits the EditText's Editable at the
 * cursor, moves the cursor, or hides the keyboard and calls the hide or done listener. The enable
 * flag and doneButtonEnable gate input without changing visibility.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.obvetro.client.R;

import java.lang.reflect.Field;

public class CustomKeyboard {
    private MyKeyboardView mKeyboardView ;
    private Keyboard mKeyboard ;
    /**
     * When false, onKey ignores every key, including hide and done.
     */
    private boolean enable=true;
    private EditText editText;
    /**
     * Starts false, so the done key does nothing until setDoneButtonEnable(true) is called.
     */
    private boolean doneButtonEnable;
    private OnHideClickListener onHideClickListener;
    private OnDoneButtonClickListener onDoneButtonClickListener;
    private STYLE style;

    public enum STYLE{
        PASSWORD,IDCARD,VALIDATE,NUMBERS
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * 设置按键背景（通过反射写入KeyboardView的mKeyBackground）
     * @param drawableID
     */
    public void setKeyBackground(int drawableID){
        // KeyboardView has no public setter for its key background, so the private mKeyBackground
        // field is written by reflection. If the drawable or field cannot be found or set, the
        // exception is printed and the existing background stays.
        try {
            Drawable keyBackground =  mKeyboardView.getContext().getResources().getDrawable(drawableID);

            Field mField = KeyboardView.class.getDeclaredField("mKeyBackground");
            mField.setAccessible(true);
            mField.set(mKeyboardView, keyBackground);
            mKeyboardView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * keyboardView must be non-null, because it is used throughout, including by setKeyBackground
     * and hideKeyboard at the end of this constructor.
     */
    public CustomKeyboard(Context context, MyKeyboardView keyboardView, STYLE style, EditText mEdittext) {
        this.editText=mEdittext;
        this.style=style;
        if(style==STYLE.PASSWORD){
            mKeyboard = new Keyboard(context,R.xml.keyboard_password);
        }else if(style==STYLE.IDCARD){
            mKeyboard = new Keyboard(context,R.xml.keyboard_idcard);
        }else if(style==STYLE.VALIDATE){
            mKeyboard = new Keyboard(context,R.xml.keyboard_validation_code);
        }else if(style==STYLE.NUMBERS){
            mKeyboard = new Keyboard(context,R.xml.keyboard_numbers);
        }


        //定义键盘
        mKeyboardView = keyboardView;
        mKeyboardView.setSTYLE(style);
        mKeyboardView.setContext(context);
        // actionListener is a field initializer, which runs before this constructor body, so it is
        // already non-null when installed below.
        mKeyboardView.setKeyboard(mKeyboard);

        /**
         * 设置不显示预览
         * 设定显示键盘预览的View是否显示，如果不显示，当用户按下一个按钮时，则不会显示预览，false for no preview, true to show a preview
         */
        mKeyboardView.setPreviewEnabled(false);
        //设置键盘监听器
        mKeyboardView.setOnKeyboardActionListener(actionListener);
        // PASSWORD, IDCARD and VALIDATE share one key background; NUMBERS has its own.
        if(style==STYLE.PASSWORD){
            setKeyBackground(R.drawable.bg_keyboard_btn);
        }else if(style==STYLE.IDCARD){
            setKeyBackground(R.drawable.bg_keyboard_btn);
        }else if(style==STYLE.VALIDATE){
            setKeyBackground(R.drawable.bg_keyboard_btn);
        }else if(style==STYLE.NUMBERS){
            setKeyBackground(R.drawable.bg_keyboard_btn_numbers);
        }
        // Posted like every show and hide, so the keyboard becomes hidden only once the view's
        // queue runs the task.
        hideKeyboard();
    }

    public void setEditText(EditText mEdittext){
        this.editText=mEdittext;
    }

    public boolean isDoneButtonEnable() {
        return doneButtonEnable;
    }

    public void setDoneButtonEnable(boolean doneButtonEnable) {
        this.doneButtonEnable = doneButtonEnable;
        // The flag is kept here for onKey and is also passed on to the view.
        if(mKeyboardView!=null){
            mKeyboardView.setDoneButtonEnable(doneButtonEnable);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    //1.键盘监听器
    private KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override public void onPress(int i) {
        }
        //释放
        @Override public void onRelease(int i) {
        }

        @Override
        public void onKey(int primaryCode, int[] ints) {
            if(!enable){
                return;
            }
            // Only the selection start is used. Text is inserted or deleted relative to it, and a
            // selected range is neither replaced nor removed.
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            switch (primaryCode) {
                //-7 按键不做处理
                case -7:
                    break;

                //点击了完成按钮
                case Keyboard.KEYCODE_DONE:
                    // A disabled done key returns before hiding, so nothing happens at all.
                    if(!doneButtonEnable){
                        return ;
                    }
                    hideKeyboard();//隐藏键盘
                    if(onDoneButtonClickListener!=null){
                        onDoneButtonClickListener.onDideButtonClick();
                    }
                    break;
                case Keyboard.KEYCODE_DELETE:
                    //删除 -5
                    if (editable != null && editable.length() > 0) {
                        // Removes the single character before the cursor. For "1234" with the
                        // cursor at 2, delete(1, 2) leaves "134" with the cursor at 1. At position
                        // 0 nothing is removed.
                        if (start> 0) {
                            //删除从start - 1到start的字符
                            editable.delete(start - 1, start);
                        }
                    }
                    break;

                //清空
                case 9995:
                    // Clears the whole text regardless of where the cursor is.
                    editText.setText("");
                    break;

                //隐藏键盘 -3
                case Keyboard.KEYCODE_CANCEL:
                    hideKeyboard();
                    if(onHideClickListener!=null){
                        onHideClickListener.onHideClick();
                    }
                    break;


                //光标左移
                case 9994:
                    // Moves the cursor one place left, collapsing any selection; at position 0 it
                    // stays put.
                    if(start>0){
                        editText.setSelection(start-1);
                    }
                    break;

                //光标右移
                case 9996:
                    // Moves right only while start is below the text length, so the cursor never
                    // passes the end.
                    if(start<editText.length()){
                        editText.setSelection(start+1);
                    }
                    break;

                //其他按键直接插入对应字符
                default:
                    // The key code is used as a character, so a key with code 48 inserts "0" at
                    // the cursor.
                    editable.insert(start,Character.toString((char) primaryCode));
                    break;
            }
        }

        @Override
        public void onText(CharSequence charSequence) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };



    //显示软键盘
    public void showKeyboard() {
        // Posting runs the change on the view's thread after pending work, so the view is not yet
        // visible when this method returns.
        mKeyboardView.post(new Runnable() {
            @Override
            public void run() {
                int Visibility = mKeyboardView.getVisibility();
                if (Visibility !=  View.VISIBLE) {
                    mKeyboardView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    //隐藏软键盘
    public void hideKeyboard() {
        mKeyboardView.post(new Runnable() {
            @Override
            public void run() {
                int Visibility = mKeyboardView.getVisibility();
                if (Visibility ==  View.VISIBLE) {
                    mKeyboardView.setVisibility(View.GONE);
                }
            }
        });
    }

    //判断软键盘是否显示
    public boolean isShowKeyboard() {
        // Reads visibility immediately, so a show or hide whose posted task has not run yet is not
        // reflected.
        int Visibility = mKeyboardView.getVisibility();
        return Visibility ==  View.VISIBLE ? true : false ;
    }

    public void setOnHideClickListener(OnHideClickListener onHideClickListener) {
        this.onHideClickListener = onHideClickListener;
    }

    public void setOnDoneButtonClickListener(OnDoneButtonClickListener onDoneButtonClickListener) {
        this.onDoneButtonClickListener = onDoneButtonClickListener;
    }

    public interface OnDoneButtonClickListener{
        /**
         * Called when an enabled done key is pressed, after the hide has been posted.
         */
        void onDideButtonClick();
    }

    public interface OnHideClickListener{
        /**
         * Called when the cancel key (-3) is pressed, after the hide has been posted.
         */
        void onHideClick();
    }

}
