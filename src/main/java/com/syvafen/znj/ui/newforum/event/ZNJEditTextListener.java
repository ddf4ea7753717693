/*
 * Watches a fixed set of EditText fields and, on every text change in any of them, reports which
 * fields hold text and whether all of them do. The constructor attaches one TextWatcher per field,
 * and each watcher rescans every registered field, then calls the ZNJWatcher's onTextChanged and
 * onEditTextInput in that order.
 */
package com.syvafen.znj.ui.newforum.event;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.LinkedList;
import java.util.List;

public class ZNJEditTextListener {
    ZNJWatcher mZNJWatcher;
    private List<EditText> mEditTexts;

    public ZNJEditTextListener(ZNJWatcher znjWatcher, EditText... editTexts) {
        mEditTexts = new LinkedList<>();
        mZNJWatcher = znjWatcher;
        for (EditText editText : editTexts) {
            mEditTexts.add(editText);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    List<EditText> inputList = getInputEditTexts();
                    // isAllInput is true only when the non-empty list is as long as the registered
                    // list; with no fields passed, no watcher exists and nothing is reported.
                    mZNJWatcher.onTextChanged(inputList, inputList.size() == mEditTexts.size());
                    mZNJWatcher.onEditTextInput(inputList);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Scans in registration order without trimming, so a field holding only spaces counts as
     * input.
     */
    private List<EditText> getInputEditTexts() {
        List<EditText> inputList = new LinkedList<>();
        for (EditText editText : mEditTexts) {
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                inputList.add(editText);
            }
        }
        return inputList;
    }

    /**
     * Callbacks fired on each text change, both with the same freshly built list of non-empty
     * fields.
     */
    public interface ZNJWatcher {
        public void onTextChanged(List<EditText> inputList, boolean isAllInput);

        public void onEditTextInput(List<EditText> inputList);
    }
}
