/*
 * A serializable pair holding a label text and an int image value.
 */
package com.syvafen.znj.ui.main.adapter;

import java.io.Serializable;

public class MenuItem implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String text;
    public int img;
}
