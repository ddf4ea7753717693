/*
 * Shows an empty page and finishes in onCreate, so it closes the moment it opens.
 */
package com.syvafen.znj.ui.load;

import android.app.Activity;
import android.os.Bundle;

import com.syvafen.znj.R;

public class PushEmptyPageActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lhyz_empty_page_layout);
        finish();
    }
}
