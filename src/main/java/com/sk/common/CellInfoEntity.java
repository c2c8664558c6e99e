/*
 * Models one node in a tree of cells and modules, built from parsed JSON. Each node holds an id,
 * titles, a parent id, an ordered list of child nodes and optional icon metadata. parseIconInfo
 * must run before getIconDrawable can return an icon, because the drawable is built from the
 * parsed IconInfo and cached on first success. Default tab icons are tinted per color and kept in
 * a map. Lookups walk the child lists depth-first.
 */
package com.sk.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.sk.cfw.selsaria.R;
import com.sk.constants.SK_CONST;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;
import com.sk.util.SKPictureUtil;
import com.sk.util.SKUIUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellInfoEntity {

    @Override
    public String toString() {
        // Printing children calls each child's toString in turn, so the output contains the whole
        // subtree; tabTitle, isOffline and moduleLevel are left out.
        return "CellInfoEntity{" + "id=" + id + ", title='"
                + title + '\'' + ", viewstyle=" + viewstyle
                + ", iconDrawable=" + iconDrawable + ", partent=" + partent
                + ", children=" + children + ", iconPath='" + iconPath + '\''
                + ", cellType=" + cellType + ", iconInfo=" + iconInfo + '}';
    }

    /**
     * Icon source read from one JSON icon entry: the path, whether it is loaded from the app
     * assets, and the file-name prefix chosen from the entry's type.
     */
    public static class IconInfo {

        public String path;
        public boolean isFromlibrary;
        /**
         * Set by parseIconInfo from the entry's type, and put at the front of the composed file
         * name when the icon is not from the library.
         */
        public String prefix;

        /**
         * These three values are compared against the JSON type field in parseIconInfo to pick the
         * prefix.
         */
        public static final int icon_normal = 0;
        public static final int icon_small = 1;
        public static final int icon_big = 2;

        @Override
        public String toString() {
            // The prefix is not printed.
            return "IconInfo [path=" + path + ", isFromlibrary="
                    + isFromlibrary + "]";
        }

    }

    private int id;
    private String title;
    private int viewstyle;

    private StateListDrawable iconDrawable;
    /**
     * Holds the parent's id rather than a reference to it; nothing in this class reads it.
     */
    private int partent;

    /**
     * Child nodes in insertion order; getChildByID and getFirstCellBu both walk this list from
     * index 0.
     */
    private ArrayList<CellInfoEntity> children = new ArrayList<CellInfoEntity>();
    private String iconPath;
    private int cellType;
    private String tabTitle;

    private boolean isOffline = false;

    /**
     * Cache of tinted default icons keyed by the color int, filled by getDefaultDrawble.
     */
    private HashMap<Integer, Drawable> defaltDrawables = new HashMap<Integer, Drawable>();
    /**
     * Stays -1 until setModuleLevel is called.
     */
    private int moduleLevel = -1;

    public String getTabTitle() {
        // Falls back to the plain title when no tab title was set, so it returns null only when
        // both are null.
        if (tabTitle == null) {
            return title;
        } else {
            return tabTitle;
        }
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public int getViewstyle() {
        return viewstyle;
    }

    public void setViewstyle(int viewstyle) {
        this.viewstyle = viewstyle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPartent() {
        return partent;
    }

    public void setPartent(int partent) {
        this.partent = partent;
    }

    public ArrayList<CellInfoEntity> getChildren() {
        // Returns the live list, so callers that add or remove items change this node's children
        // directly.
        return children;
    }

    public void addChild(CellInfoEntity child) {
        children.add(child);
    }

    /**
     * Filled by parseIconInfo with the first usable icon entry; while it is null, getIconDrawable
     * returns null.
     */
    public IconInfo iconInfo;

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getCellType() {
        return cellType;
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setIsOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public StateListDrawable getIconDrawable(Resources resource) {
        // Only a non-null result is cached, so a failed load is tried again on the next call. Once
        // set, the drawable is reused even if iconInfo changes later.
        if (iconDrawable == null)
            iconDrawable = getIconDrawable(resource, iconInfo);
        return iconDrawable;
    }

    public Drawable getDefaultDrawble(Resources resource, int color) {
        // Every later call with the same color returns the same Drawable instance.
        if (defaltDrawables.containsKey(color))
            return defaltDrawables.get(color);

        // Tints the tab_icon_default drawable; each new color adds one cache entry, and entries
        // are never removed.
        Drawable drawable = SKUIUtil.changeDrawableColor(resource,
                resource.getDrawable(R.drawable.tab_icon_default),
                color);

        defaltDrawables.put(color, drawable);

        return drawable;
    }

    public Drawable getDefaultDrawble(Resources resource) {
        // Uses the lightgray color resource, so it shares a cache entry with any call that passes
        // that same color.
        return getDefaultDrawble(resource,
                resource.getColor(com.sk.customize.R.color.lightgray));
    }

    private StateListDrawable getIconDrawable(Resources resource,
                                              IconInfo icon_info) {

        if (icon_info == null)
            return null;
        Bitmap iconImage = null;

        // Filled only when a bitmap is found; otherwise it is dropped and null is returned.
        StateListDrawable back_btn_bg = new StateListDrawable();

        if (icon_info.isFromlibrary) {

            // For a doubled extension, the path is split on dots and the first piece gets ".png"
            // added, e.g. "icons/home.png.png" gives "icons/home.png". A name with more dots, such
            // as "a.b.png.png", gives "a.png".
            if (icon_info.path.endsWith(".png.png")) {
                String s[] = icon_info.path.split("\\.");
                iconImage = FileUtil.getAssetBitmap(resource.getAssets(),
                        s[0] + ".png");
                SKLogger.d(this, "IconInfo getIconDrawable:" + s[0] + ".png"
                        + ",id:" + getId());
            } else if (icon_info.path.endsWith(".svg")) {
                iconImage = SKPictureUtil.getSVGBitmapForAsset(
                        resource.getAssets(), icon_info.path);
                SKLogger.d(this, "IconInfo getIconDrawable(SVG):"
                        + icon_info.path + ",id:" + getId());
            } else {
                iconImage = FileUtil.getAssetBitmap(resource.getAssets(),
                        icon_info.path);
                SKLogger.d(this, "IconInfo getIconDrawable:" + icon_info.path
                        + ",id:" + getId());
            }

        } else if (icon_info.path != null && icon_info.path.startsWith(".")) {

            // cell type 1 is a cell BU, anything else is a module
            String imageName = icon_info.prefix
                    + (getCellType() == 1 ? SK_CONST.SK_ICON_PREFIX_CELLBU
                    : SK_CONST.SK_ICON_PREFIX_MODULE) + getId()
                    + icon_info.path;

            // The composed name is icon prefix, then cell-BU or module prefix, then id, then path.
            // With prefixes "b_" and "m_", id 12 and path ".svg" it is "b_m_12.svg". The format is
            // everything after the first dot, here "svg", so a dot inside either prefix changes
            // it.
            String format = imageName.substring(imageName.indexOf(".") + 1);

            // Only the exact format "svg" goes through the SVG loader; any other extension is read
            // as an image by name.
            iconImage = (format.equals("svg") ? SKPictureUtil
                    .getBitmapForSvgName(imageName) : FileUtil
                    .imageFromContentObjectByNameNoCtrl(imageName));

            SKLogger.d(this, "IconInfo imageFromContentObjectByName:"
                    + imageName + ",format:" + format + ",id:" + getId()
                    + ",getCellType():" + getCellType());
        }

        // When the icon is not from the library and its path is null or does not start with ".",
        // iconImage stays null and the method returns null.
        if (iconImage != null) {
            // The loaded bitmap and the empty StateListDrawable are passed to
            // FileUtil.getStateListDrawableFromBigImage, and that same drawable object is
            // returned.
            FileUtil.getStateListDrawableFromBigImage(resource, iconImage,
                    back_btn_bg);
            return back_btn_bg;
        } else
            return null;

    }

    private void parseIconInfo(JSONObject iconJson, IconInfo info) {
        SKLogger.d(getClass(), "iconinfo-img:" + iconJson.toString()
                + ",/n info:" + info.toString());
        try {
            // Backslashes become forward slashes, e.g. "img\home.png" becomes "img/home.png".
            info.path = iconJson.getString(SK_CONST.JSON_FLAG_PATH).replace(
                    '\\', '/');
            // The normalized path is also copied to iconPath, which CellInfoList reads by index.
            setIconPath(info.path);
            // Any nonzero flag counts as from the library. A missing key throws after path is
            // already set, which leaves isFromlibrary false.
            info.isFromlibrary = iconJson
                    .getInt(SK_CONST.JSON_FLAG_FROM_LIBRARY) == 0 ? false
                    : true;
        } catch (JSONException e) {
            // On failure the entry stays partly filled; the caller has already stored it in
            // iconInfo.
            SKLogger.d(this, "parseIconInfo error:" + e.toString());
        }
    }

    public void parseIconInfo(JSONObject jsonData) {

        // Without an icons key, iconInfo is left unchanged.
        if (jsonData.has(SK_CONST.JSON_FLAG_ICONS)) {
        } else
            return;
        try {
            JSONArray iconsJson = jsonData
                    .getJSONArray(SK_CONST.JSON_FLAG_ICONS);
            for (int i = 0; i < iconsJson.length(); i++) {
                JSONObject iconJson = iconsJson.getJSONObject(i);
                // The first entry whose type is normal, small or big wins, and the loop stops on
                // the next pass. If iconInfo was already set before the call, nothing is replaced.
                // Array order decides, not size: types [1, 2] pick the small icon.
                if (iconInfo != null)
                    break;

                else if (iconJson.getInt(SK_CONST.JSON_FLAG_TYPE) == IconInfo.icon_big) {
                    iconInfo = new IconInfo();
                    iconInfo.prefix = SK_CONST.SK_BIG_ICON_PREFIX;
                    parseIconInfo(iconJson, iconInfo);

                } else if (iconJson.getInt(SK_CONST.JSON_FLAG_TYPE) == IconInfo.icon_normal) {
                    iconInfo = new IconInfo();
                    iconInfo.prefix = SK_CONST.SK_ICON_PREFIX;
                    parseIconInfo(iconJson, iconInfo);

                } else if (iconJson.getInt(SK_CONST.JSON_FLAG_TYPE) == IconInfo.icon_small) {

                    iconInfo = new IconInfo();
                    iconInfo.prefix = SK_CONST.SK_SMALL_ICON_PREFIX;
                    parseIconInfo(iconJson, iconInfo);
                }

            }
        } catch (JSONException e) {
            // A missing type field or a non-object element ends the whole loop here, so later
            // entries are not checked.
            SKLogger.d(this, "parseIconInfo error:" + e.toString());
        }

    }

    public CellInfoEntity getChildByID(int id) {

        // Searches depth-first, pre-order: each child is tested, then its whole subtree, before
        // the next sibling. This node's own id is not tested, and with duplicate ids the first one
        // reached wins.
        for (int i = 0; i < children.size(); i++) {
            CellInfoEntity child_i = children.get(i);
            if (child_i.getId() == id)
                return child_i;
            CellInfoEntity subchild_i = child_i.getChildByID(id);
            if (subchild_i != null)
                return subchild_i;
        }
        return null;
    }

    public CellInfoEntity getFirstCellBu() {

        // Follows only the first child at each level. It returns null when that chain ends without
        // a type-1 node, even if a later sibling branch has one, and also for a childless node of
        // another type.
        if (getCellType() == 1) {
            return this;
        } else {
            return this.getChildren().size() > 0 ? this.getChildren().get(0)
                    .getFirstCellBu() : null;
        }

    }

    public int getModuleLevel() {
        return moduleLevel;
    }

    public void setModuleLevel(int moduleLevel) {
        this.moduleLevel = moduleLevel;
    }
}
