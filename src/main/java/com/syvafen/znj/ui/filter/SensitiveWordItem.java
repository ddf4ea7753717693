/*
 * Serializable batch of sensitive words together with the maxId that came with it; both fields are
 * exposed only through getters.
 */
package com.syvafen.znj.ui.filter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 敏感词（增量）
 */
public class SensitiveWordItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 最大id */
    private String maxId;
    /** 敏感词 */
    private ArrayList<String> names;

    public String getMaxId() {
        return maxId;
    }

    public ArrayList<String> getNames() {
        return names;
    }
}
