package com.syvafen.znj.ui.broadcast.activity;

/**
 * Holds no members and extends no activity base class.
 */
public class GbForumListActivity {

}
