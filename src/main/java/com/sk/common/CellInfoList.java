/*
 * Keeps an ordered set of top-level CellInfoEntity trees. A list of ids gives access by position
 * and a map from id to entity gives direct lookup; addObject writes both. Lookups by id fall back
 * to searching every stored tree, and most accessors return an empty string, 0, -1 or null when
 * nothing is found.
 */
package com.sk.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class CellInfoList {
    /**
     * Keys in insertion order; the same id can appear twice, since addObject does not check for
     * duplicates.
     */
    private ArrayList<Integer> ids = new ArrayList<Integer>();
    private HashMap<Integer, CellInfoEntity> cellBUs = new HashMap<Integer, CellInfoEntity>();

    public void removeAll() {
        ids.clear();
        cellBUs.clear();
    }

    public void addObject(int id, CellInfoEntity CellInfo) {
        // Both collections must change together. Adding an id again appends it a second time to
        // ids while the map keeps only the newer entity, so both positions return that entity and
        // getSize counts it twice.
        ids.add(id);
        cellBUs.put(id, CellInfo);
    }

    public CellInfoEntity getObjectById(int id) {

        // The key given to addObject need not equal the entity's own id, which is why the fallback
        // also compares getId.
        if (cellBUs.containsKey(id)) {
            return cellBUs.get(id);
        } else {

            // HashMap iteration order is unspecified, so when several trees hold the same id,
            // which node is returned does not follow insertion order.
            Collection<CellInfoEntity> values = cellBUs.values();

            Iterator iter = values.iterator();
            while (iter.hasNext()) {
                CellInfoEntity subinfo = (CellInfoEntity) iter.next();
                if (subinfo.getId() == id) {
                    return subinfo;
                }

                CellInfoEntity child_subinfo = subinfo.getChildByID(id);
                if (child_subinfo != null) {
                    return child_subinfo;
                }
            }
        }

        return null;
    }

    public String getTitleById(int id) {
        CellInfoEntity subsubCell = getObjectById(id);
        return subsubCell != null ? subsubCell.getTitle() : "";
    }

    public ArrayList<CellInfoEntity> getChildrenById(int id) {
        CellInfoEntity subsubCell = getObjectById(id);
        if (subsubCell != null) {
            return subsubCell.getChildren();
        }
        return null;
    }

    public CellInfoEntity getObjectByIndex(int index) {

        // ids.get throws IndexOutOfBoundsException for an index outside 0 to getSize()-1; the map
        // check only covers a key that is missing from the map.
        if (cellBUs.containsKey(ids.get(index))) {
            return cellBUs.get(ids.get(index));
        }
        return null;
    }

    public String getTitleByIndex(int index) {
        CellInfoEntity cellinfo;
        return (cellinfo = getObjectByIndex(index)) != null ? cellinfo
                .getTitle() : "";
    }

    public String getIconPathByIndex(int index) {
        CellInfoEntity cellinfo;
        return (cellinfo = getObjectByIndex(index)) != null ? cellinfo
                .getIconPath() : "";
    }

    public int getSize() {
        return ids.size();
    }

    public Integer getIDByIndex(int index) {
        // An index at or past the end gives -1, but a negative index still throws.
        return index >= ids.size() ? -1 : ids.get(index);
    }

    public int getChildrenSizeByIndex(int index) {
        CellInfoEntity cellinfo;
        if ((cellinfo = getObjectByIndex(index)) != null) {
            return cellinfo.getChildren().size();
        }
        return 0;
    }

    public ArrayList<Integer> getIds() {
        // These are live collections: changing one without the other breaks the pairing that index
        // lookups depend on.
        return ids;
    }

    public HashMap<Integer, CellInfoEntity> getCellBUs() {
        return cellBUs;
    }

    public String toString() {

        StringBuffer sb = new StringBuffer();

        // Prints only top-level entries and their direct children, e.g. "Home:{title=News, id=5,
        // viewstyle=0|;};".
        for (int i = 0; i < ids.size(); i++) {
            Integer id = ids.get(i);
            CellInfoEntity info = cellBUs.get(id);
            sb.append(info.getTitle());
            sb.append(":{");
            ArrayList<CellInfoEntity> children = info.getChildren();
            for (int j = 0; j < children.size(); j++) {
                CellInfoEntity _info = children.get(j);
                sb.append("title=");
                sb.append(_info.getTitle());
                sb.append(", id=");
                sb.append(_info.getId());
                sb.append(", viewstyle=");
                sb.append(_info.getViewstyle());
                sb.append("|;");
            }
            sb.append("};");
        }

        return sb.toString();
    }

    public boolean CheckIsModuleById(int id) {
        // Tests only the stored top-level entities' own ids, not map keys or descendants, so the
        // id of a nested node gives false.
        Collection<CellInfoEntity> values = cellBUs.values();
        Iterator iter = values.iterator();
        while (iter.hasNext()) {
            CellInfoEntity subinfo = (CellInfoEntity) iter.next();
            if (subinfo.getId() == id) {
                return true;
            }
        }
        return false;
    }
}
