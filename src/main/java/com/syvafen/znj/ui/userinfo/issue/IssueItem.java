/*
 * Serializable type with no fields beyond its fixed serial version id.
 */
package com.syvafen.znj.ui.userinfo.issue;

import java.io.Serializable;

/**
 * 我发的话题
 */
public class IssueItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
