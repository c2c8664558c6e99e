/*
 * Holds four int pixel insets around a button icon, set once in the constructor and only read
 * afterwards. CustomButton.setBtnTextDrawable subtracts them from the icon size, and toString only
 * serves logging.
 */
package com.sk.ui.views.phone.skButton;

public class BitmapMargin {

    private int leftMargin = 0;
    private int rightMargin = 0;

    private int topMargin = 0;
    private int bottomMartin = 0;

    /**
     * Argument order is left, right, top, bottom, and the values are stored as given with no range
     * check.
     */
    public BitmapMargin(int leftMargin, int rightMargin, int topMargin, int bottomMartin) {
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
        this.bottomMartin = bottomMartin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomMartin() {
        return bottomMartin;
    }

    @Override
    public String toString() {
        return "BitmapMargin{" +
                "leftMargin=" + leftMargin +
                ", rightMargin=" + rightMargin +
                ", topMargin=" + topMargin +
                ", bottomMartin=" + bottomMartin +
                '}';
    }
}
