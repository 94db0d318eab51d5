/*
 * Caps an EditText by units: a character whose default-charset encoding takes two or more bytes
 * counts as two, others as one, and a lone space is rejected with a tip. The filter counts the
 * existing text followed by the incoming source until maxLength units are reached. From that it
 * derives how much source fits and returns null, an empty string or a trimmed part; LengthFilter's
 * own check is never called.
 */
package cn.garmevio.login;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.elnenor.zaldeZo.R;

public class EditTextLimiter {

    public static void setLengthFilter(final EditText editText, final Context context, final int maxLength, final boolean showTips) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.textutils_nicknametips), Toast.LENGTH_SHORT).show();
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                sb.append(dest).append(source);
                boolean isGetResult = false;
                int n = sb.length();
                int resultEndPosition = 0;
                int max = 0;
                String temp;
                // multi-byte characters count as two
                for (int i = 0; i < n; i++) {
                    temp = "" + sb.charAt(i);
                    if (temp.getBytes().length >= 2) {
                        if ((max = (max + 2)) >= maxLength) {
                            isGetResult = true;
                        }
                    } else {
                        if ((++max) >= maxLength) {
                            isGetResult = true;
                        }
                    }
                    resultEndPosition++;
                    if (isGetResult) {
                        break;
                    }
                }
                // Example: maxLength 4, dest "ab", source "cde" inserted at 2. The loop stops at
                // the fourth character, so keep = 4 - 2 + 0 = 2 and "cd" is accepted.
                int keep = resultEndPosition - dest.length() + (dend - dstart);
                if (keep <= 0 && n > 0) {
                    if (showTips) {
                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.textutils_overlimit), Toast.LENGTH_SHORT).show();
                    }
                    return "";
                } else if (keep >= end - start) {
                    return null;
                } else {
                    keep += start;
                    // Drops a trailing high surrogate so a pair is never split; if nothing then
                    // remains, the input is rejected.
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    return source.subSequence(start, keep);
                }
            }

        }});
    }

}
