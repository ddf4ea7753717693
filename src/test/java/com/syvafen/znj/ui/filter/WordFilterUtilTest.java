/*
 * Stores two words in the local sensitive-word table and runs WordFilterUtil.filterText with '*'
 * as the mask. A sentence containing one stored word reports that word and replaces each of its
 * characters with one mask. A sentence with no match reports an empty bad-word string and keeps
 * its text unchanged.
 */
package com.syvafen.znj.ui.filter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.ui.database.ZnjDataHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * core-31: 本地敏感词表里的词在发帖/评论前被查出并替换; 没有命中时原样通过.
 */
public class WordFilterUtilTest extends PortalTestBase {

    @Test
    public void storedSensitiveWordsAreFoundAndMasked() {
        Application app = RuntimeEnvironment.getApplication();
        // The helper is constructed before the static insertName call; the instance itself is not
        // kept.
        new ZnjDataHelper(app);
        ZnjDataHelper.insertName(Arrays.asList("赌博", "代开发票"));

        FilteredResult hit = WordFilterUtil.filterText("这里可以代开发票", '*');
        assertEquals("代开发票", hit.getBadWords());
        // The four-character word becomes four asterisks, and the text around it is kept.
        assertEquals("这里可以****", hit.getFilteredContent());

        FilteredResult clean = WordFilterUtil.filterText("夫子庙的鸭血粉丝很好吃", '*');
        assertEquals("", clean.getBadWords());
        assertEquals("夫子庙的鸭血粉丝很好吃", clean.getFilteredContent());
    }
}
