/*
 * Passes each onTextChanged call from an EditText to one optional listener with the same
 * arguments. The before and after callbacks are ignored, and with no listener set, changes are
 * dropped.
 */
package app.publish;

import android.text.Editable;
import android.text.TextWatcher;

//文字输入监听
public class TextChangeWatcher implements TextWatcher {
    private OnTextChangedListener listener;
    public interface OnTextChangedListener {
        void onChanged(CharSequence s, int start, int before, int count);
    }
    public void setListener(OnTextChangedListener listener) {
        this.listener = listener;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            listener.onChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
