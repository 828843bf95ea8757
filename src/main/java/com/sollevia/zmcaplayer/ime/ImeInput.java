package com.sollevia.zmcaplayer.ime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * The hidden edit box the local keyboard types into for the remote side. Text goes through the
 * caller's InputFilter; key presses (the keyboard's delete included) and editor actions go to the
 * key action listener.
 */
public class ImeInput extends EditText {

    public interface KeyActionListener {
        boolean onKeyAction(int keyCode, KeyEvent event);

        boolean onEditorAction(int editorAction);
    }

    public interface ImeListener extends KeyActionListener {
    }

    private KeyActionListener keyActionListener;

    public ImeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyActionListener(KeyActionListener listener) {
        keyActionListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyActionListener != null && keyActionListener.onKeyAction(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (keyActionListener != null && keyActionListener.onEditorAction(actionCode)) {
            return;
        }
        super.onEditorAction(actionCode);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // The box is kept empty, so a delete from the keyboard becomes a delete key press.
                if (beforeLength == 1 && afterLength == 0 && getText().length() == 0) {
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
