/*
 * Declares an empty class with no members, no superclass and no behaviour.
 */
package com.syvafen.znj.ui.main.fragment;

public class BroadcastFragment {
}
