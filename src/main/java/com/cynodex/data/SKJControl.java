/*
 * Models one UI control as a data node: an ID, a type code, text and name, child controls, row
 * items and drop-down items, plus paging, selection, visibility, floating-column geometry and an
 * optional "all" entry for drop-downs. Children sit in subCtrls, so controls form a tree that
 * getSubCtrlByType searches one level deep. Row access goes through items, with getItemAtRow
 * guarding the index. Identity is the control ID alone: equals and hashCode both use ctrlId, so
 * two controls with the same ID match even when every other field differs.
 */
package com.cynodex.data;

import android.graphics.drawable.Drawable;

import com.cynodex.SKCtrlItem;
import com.sk.cellctrl.business.SKSpinerItem;

import java.util.ArrayList;
import java.util.Iterator;

public class SKJControl {

    /* 列表浮动列-BEGIN */
    // 个性化特有的节点
    /**
     * 是否有浮动列
     **/
    private boolean hasFreeCol;
    /**
     * 浮动列坐标x
     **/
    private int freeColCellX;
    /**
     * 浮动列坐标y
     **/
    private int freeColCellY;
    /**
     * 浮动列单元格宽度w
     **/
    private int freeColCellW;
    /**
     * 浮动列单元格高度h
     **/
    private int freeColCellH;
    /* 列表浮动列-END */
    private int ctrlId = -1;
    /**
     * Type code compared by getSubCtrlByType; it stays 0 until set.
     */
    private int type = 0;
    /**
     * Text and name start as empty strings rather than null, so their getters return non-null
     * values until a setter is passed null.
     */
    private String ctrlText = "";
    private String name = "";
    private int tabCtrlPageBUID;

    /**
     * Child controls; the list is public and not final, so callers may replace it as well as fill
     * it, and getSubCtrlByType walks whichever list is current.
     */
    public ArrayList<SKJControl> subCtrls = new ArrayList<SKJControl>();
    /**
     * Row items behind getItemCount, getRowSize and getItemAtRow; the field is final, so the list
     * object is fixed while callers change its contents directly.
     */
    public final ArrayList<SKCtrlItem> items = new ArrayList<SKCtrlItem>();
    /**
     * Drop-down entries, kept apart from items; no method here reads them, so their order and
     * content are up to callers.
     */
    public final ArrayList<SKSpinerItem> comboitems = new ArrayList<SKSpinerItem>();

    /**
     * A pageRow of 0 means paging is off, as the constructor sets it; recordCount and currentPage
     * are stored as given, with no check that the page number fits the record count.
     */
    private int pageRow;        //分页显示的时候，每页显示几行
    private int recordCount;    //总共有多少项。
    private int currentPage;    //当前第几页。

    private boolean isMutilPage;
    /**
     * Index of the single selected item; -1, set by the constructor, means none, and the value is
     * not checked against items.
     */
    private int singleIndex;
    private boolean isMutilSelect;
    private boolean isVisible;


    //带全部按钮的下拉控件数据，是使用独立的一个属性表示，
    private boolean isAllData;
    /**
     * Together with isAllData, m_AllItemName and m_AllItemValue describe the extra "all" entry of
     * a drop-down; the name and value start as empty strings.
     */
    private boolean isAllDataShowNull;
    private boolean m_isAllItemValueNull;

    private String m_AllItemName = "";
    private String m_AllItemValue = "";
    //End

    private String PicWaterMarkDefValue;//图片水印-默认显示内容
    private int BtnPicStyle;//按钮图片样式
    // 下拉列表，是下拉按钮还是可编辑的编辑框
    private boolean isDropOnly;  //true 只是下拉按钮，没有编辑框


    /**
     * Turns paging off with pageRow 0, sets the count and page to 0 and singleIndex to -1 for no
     * selection, and clears its boolean flags; fields it does not touch, such as the
     * floating-column values, keep Java's defaults of 0 and false.
     */
    public SKJControl() {
        recordCount = 0;
        pageRow = 0; //不启用分页
        currentPage = 0;
        isMutilPage = false;
        singleIndex = -1;
        isMutilSelect = false;
        isVisible = false;
        isAllData = false;
        isAllDataShowNull = false;
    }

    public boolean isMutilSelect() {
        return isMutilSelect;
    }

    public void setMutilSelect(boolean isMutilSelect) {
        this.isMutilSelect = isMutilSelect;
    }

    public boolean isAllData() {
        return isAllData;
    }

    public void setAllData(boolean isAllData) {
        this.isAllData = isAllData;
    }

    public boolean isAllDataShowNull() {
        return isAllDataShowNull;
    }

    public void setAllDataShowNull(boolean isCrossShowNull) {
        this.isAllDataShowNull = isCrossShowNull;
    }

    /**
     * @return the hasFreeCol
     */
    public boolean isHasFreeCol() {
        return hasFreeCol;
    }

    /**
     * @param hasFreeCol the hasFreeCol to set
     */
    public void setHasFreeCol(boolean hasFreeCol) {
        this.hasFreeCol = hasFreeCol;
    }

    /**
     * @return the freeColCellX
     */
    public int getFreeColCellX() {
        return freeColCellX;
    }

    /**
     * @param freeColCellX the freeColCellX to set
     */
    public void setFreeColCellX(int freeColCellX) {
        this.freeColCellX = freeColCellX;
    }

    /**
     * @return the freeColCellY
     */
    public int getFreeColCellY() {
        return freeColCellY;
    }

    /**
     * @param freeColCellY the freeColCellY to set
     */
    public void setFreeColCellY(int freeColCellY) {
        this.freeColCellY = freeColCellY;
    }

    /**
     * @return the freeColCellW
     */
    public int getFreeColCellW() {
        return freeColCellW;
    }

    /**
     * @param freeColCellW the freeColCellW to set
     */
    public void setFreeColCellW(int freeColCellW) {
        this.freeColCellW = freeColCellW;
    }

    /**
     * @return the freeColCellH
     */
    public int getFreeColCellH() {
        return freeColCellH;
    }

    /**
     * @param freeColCellH the freeColCellH to set
     */
    public void setFreeColCellH(int freeColCellH) {
        this.freeColCellH = freeColCellH;
    }

    public int getCtrlId() {
        return ctrlId;
    }

    public void setCtrlId(int ctrlId) {
        this.ctrlId = ctrlId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCtrlText() {
        return ctrlText;
    }

    public void setCtrlText(String ctrlText) {
        this.ctrlText = ctrlText;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public boolean isMutilPage() {
        return isMutilPage;
    }

    public void setMutilPage(boolean isMutilPage) {
        this.isMutilPage = isMutilPage;
    }

    public int getPageRow() {
        return pageRow;
    }

    public void setPageRow(int pageRow) {
        this.pageRow = pageRow;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Returns the first direct child whose type equals ctrltype, in subCtrls order, or null when
     * none matches or the list is empty; grandchildren are not searched. With children of types 3,
     * 5 and 3, asking for 3 returns the first of them.
     */
    public SKJControl getSubCtrlByType(int ctrltype) {
        Iterator<SKJControl> it = subCtrls.iterator();
        while (it.hasNext()) {
            SKJControl subjctrl = it.next();
            if (subjctrl.getType() == ctrltype) {
                return subjctrl;
            }
        }
        return null;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Counts row items, the same value getRowSize returns.
     */
    public int getItemCount() {
        return items.size();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The hash is ctrlId itself, which keeps it consistent with equals; because ctrlId has a
     * setter, it must not change while the control is stored in a hash-based set or map.
     */
    @Override
    public int hashCode() {
        return ctrlId;
    }

    /**
     * Equal when the other object is an SKJControl, subclasses included, with the same ctrlId; two
     * controls that were never given an ID both hold -1 and so compare equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SKJControl)) {
            return false;
        }
        SKJControl that = (SKJControl) obj;
        return this.ctrlId == that.ctrlId;
    }
    private Drawable imageDrawable;
    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(Drawable imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public int getRowSize() {
        return items.size();
    }

    /**
     * Returns the item at newRow, or null when newRow is negative or not less than the row count;
     * with three items, rows 0 to 2 return items and row 3 returns null.
     */
    public SKCtrlItem getItemAtRow(int newRow) {
        if (!(newRow < 0 || newRow >= getRowSize())) {
            return items.get(newRow);
        }
        return null;
    }

    public int getSingleIndex() {
        return singleIndex;
    }

    public void setSingleIndex(int singleIndex) {
        this.singleIndex = singleIndex;
    }

    public boolean isAllItemValueNull() {
        return m_isAllItemValueNull;
    }

    public void setAllItemValueNull(boolean isAllItemValueNull) {
        this.m_isAllItemValueNull = isAllItemValueNull;
    }

    /**
     * @return the m_AllItemName
     */
    public String getAllItemName() {
        return m_AllItemName;
    }

    /**
     * @param getAllItemName the m_AllItemName to set
     */
    public void setAllItemName(String getAllItemName) {
        this.m_AllItemName = getAllItemName;
    }

    /**
     * @return the m_AllItemValue
     */
    public String getAllItemValue() {
        return m_AllItemValue;
    }

    /**
     * @param allItemValue the m_AllItemValue to set
     */
    public void setAllItemValue(String allItemValue) {
        this.m_AllItemValue = allItemValue;
    }

    /**
     * @return the tabCtrlPageBUID
     */
    public int getTabCtrlPageBUID() {
        return tabCtrlPageBUID;
    }

    /**
     * @param tabCtrlPageBUID the tabCtrlPageBUID to set
     */
    public void setTabCtrlPageBUID(int tabCtrlPageBUID) {
        this.tabCtrlPageBUID = tabCtrlPageBUID;
    }

    // 按钮样式图片
    public int getBtnPicStyle() {
        return BtnPicStyle;
    }

    public void setBtnPicStyle(int nBtnPicStyle) {
        this.BtnPicStyle = nBtnPicStyle;
    }

    public boolean isDropOnly() {
        return isDropOnly;
    }

    public void setDropOnly(boolean isDropOnly) {
        this.isDropOnly = isDropOnly;
    }

    public String getPicWaterMarkDefValue() {
        return PicWaterMarkDefValue;
    }

    public void setPicWaterMarkDefValue(String PicWaterMarkDefValue) {
        this.PicWaterMarkDefValue = PicWaterMarkDefValue;
    }

}
