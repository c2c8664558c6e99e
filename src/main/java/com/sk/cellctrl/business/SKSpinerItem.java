/*
 * Parcelable spinner entry that pairs display text with a value, along with selection,
 * multi-select and index data. toString returns the text, which is what toString-based adapters
 * such as ArrayAdapter display. The value COMBOX_ALL_ITEM_VALUE marks the "all" entry, which
 * isAllData detects.
 */
package com.sk.cellctrl.business;

import android.os.Parcel;
import android.os.Parcelable;

public class SKSpinerItem implements Parcelable {
    private String text = "";
    private String value = "";
    /**
     * Kept as an int from the constructor or the parcel; isMultiSelect treats any nonzero value as
     * true, so 2 reads as true.
     */
    private int isMultiSelect = 0;
    /**
     * Not written to the parcel, so an item rebuilt from a Parcel always comes back unselected.
     */
    private boolean isSelect = false;
    /**
     * Written to the parcel as 1 or 0 and read back by testing for nonzero.
     */
    private boolean isShowAllDataNullText = false;
    private int index = 0;

    public boolean isShowAllDataNullText() {
        return isShowAllDataNullText;
    }

    public void setShowAllDataNullText(boolean showAllDataNullText) {
        isShowAllDataNullText = showAllDataNullText;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isMultiSelect() {
        return isMultiSelect == 0 ? false : true;
    }

    public static final String COMBOX_SEPARATER_VALUE = ";";
    public static final String COMBOX_ALL_ITEM_VALUE = "-9999";


    /**
     * Read order must match writeToParcel exactly (index, text, value, isMultiSelect, then the
     * flag as 0 or 1), or the fields come back shifted.
     */
    private SKSpinerItem(Parcel in) {
        index = in.readInt();
        text = in.readString();
        value = in.readString();
        isMultiSelect = in.readInt();
        isShowAllDataNullText = in.readInt() != 0;
    }

    public static final Creator<SKSpinerItem> CREATOR = new Creator<SKSpinerItem>() {
        @Override
        public SKSpinerItem createFromParcel(Parcel in) {
            return new SKSpinerItem(in);
        }

        @Override
        public SKSpinerItem[] newArray(int size) {
            return new SKSpinerItem[size];
        }
    };

    /**
     * Leaves isMultiSelect at 0 and index at 0.
     */
    public SKSpinerItem(String text, String value) {
        this.text = text;
        this.value = value;
        this.index = 0;
    }

    public SKSpinerItem(String text, String value, int index) {
        this.text = text;
        this.value = value;
        this.index = index;
    }

    public SKSpinerItem(String text, String value, int isMultiSelect, int index) {
        this.text = text;
        this.value = value;
        this.isMultiSelect = isMultiSelect;
        this.index = index;
    }

    public void SetText(String text) {
        this.text = text;
    }

    public String GetValue() {
        return this.value;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return this.text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(text);
        dest.writeString(value);
        dest.writeInt(isMultiSelect);
        dest.writeInt(isShowAllDataNullText ? 1 : 0);
    }

    /**
     * True only for the entry whose value is exactly COMBOX_ALL_ITEM_VALUE.
     */
    public boolean isAllData() {
        return this.value.equals(COMBOX_ALL_ITEM_VALUE);
    }

    public String GetText() {
        return this.text;
    }
}
