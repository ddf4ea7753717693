/*
 * Empty payload type that CheckResponse carries as its data field.
 */
package com.syvafen.znj.ui.shake.moudle;

public class CheckData {
}
