package com.obvetro.client.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Groups what is typed with spaces: a phone number as "138 1234 5678". */
public class AddSpaceTextWatcher implements TextWatcher {

    public enum SpaceType {
        PHONE_TYPE
    }

    private final EditText editText;
    private boolean formatting;

    public AddSpaceTextWatcher(EditText editText, SpaceType spaceType) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        int cursor = editText.getSelectionEnd();
        int digitsBeforeCursor = 0;
        for (int i = 0; i < Math.min(cursor, s.length()); i++) {
            digitsBeforeCursor += s.charAt(i) == ' ' ? 0 : 1;
        }
        String raw = s.toString().replace(" ", "");
        StringBuilder sb = new StringBuilder();
        int newCursor = 0;
        for (int i = 0; i < raw.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(raw.charAt(i));
            if (i < digitsBeforeCursor) {
                newCursor = sb.length();
            }
        }
        if (sb.toString().equals(s.toString())) {
            return;
        }
        formatting = true;
        s.replace(0, s.length(), sb);
        formatting = false;
        editText.setSelection(Math.min(newCursor, s.length()));
    }
}
