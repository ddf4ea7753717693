/*
 * Takes one compound drawable of a TextView, chosen by the direction attribute as an index into
 * getCompoundDrawables (left, top, right, bottom), and sizes it from icon_width and icon_height or
 * from its intrinsic size. The constructor reads the attributes and then picks that drawable, sets
 * its bounds and copies the other three slots. setIconVisible shows or hides that one slot while
 * leaving the other drawables in place.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvafen.znj.R;

public class TextImageView extends TextView
{
    /**
     * Cache of the four compound drawables. Only the slot at index is rewritten on show or hide.
     */
    private Drawable drawables[] = new Drawable[LENGHT];
    private int index, drawerWidth, drawerHeight;
    private Drawable drawable;
    private static final int LENGHT = 4;

    public TextImageView(Context context)
    {
        this(context, null);
    }

    public TextImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        obtainStyledAttributes(context, attrs, defStyle);
        init();

    }

    private void obtainStyledAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextImageView, defStyle, 0);
        // The direction attribute is required; without it construction throws.
        index = a.getInt(R.styleable.TextImageView_direction, -1);
        if (index < 0)
            throw new IllegalArgumentException("index Must be greater than or equal to 0");
        // -1 marks "not set", which setBounds replaces with the intrinsic size.
        drawerWidth = a.getDimensionPixelSize(R.styleable.TextImageView_icon_width, -1);
        drawerHeight = a.getDimensionPixelSize(R.styleable.TextImageView_icon_height, -1);
        a.recycle();
    }

    private void init()
    {
        // A drawable must already be set for this side in the layout, or construction fails.
        drawable = getCompoundDrawables()[index];
        if (drawable == null)
            throw new NullPointerException("drawable is null");
        setBounds();
        initDrawers();
        setIconVisible(true);
    }

    private void setBounds()
    {
        if (drawerWidth < 0)
            drawerWidth = drawable.getIntrinsicWidth();
        if (drawerHeight < 0)
            drawerHeight = drawable.getIntrinsicHeight();
        // setCompoundDrawables uses the bounds as given, so they must be set before the drawable
        // is applied.
        drawable.setBounds(0, 0, drawerWidth, drawerHeight);
    }

    private void initDrawers()
    {
        for (int i = 0; i < LENGHT; i++)
        {
            // The other slots are copied so re-applying the drawables keeps them.
            if (i != index)
                drawables[i] = getCompoundDrawables()[i];
        }
    }

    public void setIconVisible(boolean visible)
    {
        // Hiding puts null in this slot only.
        Drawable drawable = visible ? this.drawable : null;
        drawables[index] = drawable;
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void setDrawable(Drawable drawable)
    {
        this.drawable = drawable;
        // The width and height were already resolved on the first call, so a replacement drawable
        // gets that size, not its own intrinsic size.
        setBounds();
        initDrawers();
        setIconVisible(true);
    }
}
