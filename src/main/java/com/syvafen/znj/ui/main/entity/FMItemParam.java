/*
 * Holds five int layout settings for an FM item: a title id, a column count, vertical and
 * horizontal spacing, and a ratio. All of them are set together in the constructor and can be
 * changed later through setters. No value is range-checked, so zero or negative columns or spacing
 * are stored as given. Because ratio is an int, a fractional ratio can't be held.
 */
package com.syvafen.znj.ui.main.entity;

public class FMItemParam {

    private int titleId;
    
    private int column;
    
    private int verticalSpacing;
    
    private int horizontalSpacing;
    
    private int ratio;

    public FMItemParam(int titleId, int column,
            int verticalSpacing, int horizontalSpacing, int ratio) {
        super();
        this.titleId = titleId;
        this.column = column;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.ratio = ratio;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }
    
    
}
