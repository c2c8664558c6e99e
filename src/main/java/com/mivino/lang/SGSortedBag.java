/*
 * LinkedList that keeps its elements ordered as they are added through add(T) or addAll, placing
 * each one with a recursive binary search. Options: ascending or descending order, dropping
 * elements equal to ones already present, and a cap (item_num > 0) that trims the tail after each
 * insert. With isSort off, both methods fall back to plain LinkedList appends. Changing the order
 * or uniqueness flags later does not reorder elements already stored.
 */
package com.mivino.lang;

import java.util.Collection;
import java.util.LinkedList;

public class SGSortedBag<T extends Comparable<T>> extends LinkedList <T> {

	/**
	 * Any item_num of 0 or below means no cap, since the limit checks only item_num > 0.
	 */
	public final static int DEFAULT_LIST_SIZE = -1; // 默认不限制长度

	private static final long serialVersionUID = -9019444166911394396L;

	private boolean isUnique = false; // 是否唯一，默认是可以重复的

	private boolean isAsc = true; // 是否是升序排列， 默认是升序排列

	private boolean isSort = true;

	private int item_num;

	public int getItem_num() {
		return item_num;
	}

	public void setItem_num(int item_num) {
		this.item_num = item_num;
	}

	public SGSortedBag(int item_num, boolean isUnique, boolean isAsc) {
		super();
		this.item_num = item_num;
		this.isUnique = isUnique;
		this.isAsc = isAsc;
	}

	public SGSortedBag(int item_num) {
		this(item_num, false, true);
	}

	public SGSortedBag() {
		this(DEFAULT_LIST_SIZE);
	}

	/**
	 * Searches positions beginPos to endPos, where endPos may equal size() to mean append; e.g.
	 * inserting 4 into ascending [1,3,5] compares with 3, then 5, and inserts at index 2.
	 */
	private void binaryInsert(int beginPos, int endPos, T t) {
		// 借鉴二分查找的算法，将item插入到对应的位置
		if (beginPos > endPos) {
			return;
		}

		if (beginPos == endPos) {
			// add(int, T) is not overridden, so this insert does not re-enter the sorting path.
			add(beginPos, t);
			return;
		}

			int cComparePos = (endPos + beginPos) / 2;
		 
		T temp= get(cComparePos);

		int compareResult = t.compareTo(temp);
		if (!isAsc()) {
			// Negating the comparison lets the same search serve descending order.
			compareResult *= -1;
		}

		if (compareResult > 0) {
			
			if (cComparePos + 1 == endPos) {
				//要比较的是最后一个元素，则将对象加到最后一个元素的后面

				addElement(endPos, t);
				return;
			}
			binaryInsert(cComparePos + 1, endPos, t);
			return;
		} else if (compareResult < 0) {
			if (beginPos == cComparePos) {
				// 要比较的是最前面一个元素，则将对象加到第一个元素的前面
				addElement(cComparePos, t);
				return;
			}
			binaryInsert(beginPos, cComparePos, t);
			return;
		} else {
			// 数据相等
			if (!isUnique) {
				// 非唯一，直接插入到该位置
				add(cComparePos, t);
				return;
			}
		} // 为0，表示相同

	}

	// 在唯一时，判断下相邻位置是否有相同的
	private void addElement(int pos, T t) {
		// Inserts at the ends of a search go through here so uniqueness is also checked against
		// the neighbour.
		if (isAsc()) {
			// 对于升序序列，判断前一个是否存在，在就不添加
			if (pos > 0) {
				T ctemp = get(pos - 1);
				if (isUnique && t.compareTo(ctemp) == 0) {
					return;
				}
			}
		} else {
			// 对于降序序列，判断后一个是否存在，在就不添加
			T ctemp = null;
			if (pos < size()) {
				ctemp = get(pos);
			} else {
				// At the end of a descending list there is no element at pos, so the previous one
				// is compared instead.
				ctemp = get(pos - 1);
			}
			if (isUnique && t.compareTo(ctemp) == 0) {
				return;
			}
		}
		// 排除上面两种，可以添加
		add(pos, t);
	}

	private void addToItemList(T t) {
		int len = size();
		if (len == 0) {
			super.add(t);
			return;
		}

		// Returns true when t would sort ahead of the current last element (in ascending order,
		// also when it ties); e.g. with cap 3 on ascending [1,3,5], adding 7 is dropped, while
		// adding 2 gives [1,2,3,5] and then 5 is removed.
		if (item_num > 0) {
			// 当序列满的时候，判断新元素是否能插入，不能直接返回
			T tTemp = getLast();
			if (!compareTo(t, tTemp)) {
				if (len >= item_num) {
					return;
				}
			}
		}

		binaryInsert(0, len, t);

		if (item_num > 0) {
			// 超出长度时，移除最后一个元素
			if (size() > item_num) {
				removeLast();
			}
		}
	}

	@Override
	public boolean addAll(Collection<? extends T> list) {
		if (!isSort) {
			return super.addAll(list);
		}

		if (list == null) {
			return false;
		}

		for (T t: list) {
			addToItemList(t);
		}

		return true;
	}

	public boolean add(T t) {
		if (!isSort) {
			return super.add(t);
		}

		addToItemList(t);
		return true;
	}

	public String getString(T t) {
		return t.toString();
	}

	protected Boolean compareTo(T t1, T t2) {
		boolean yes = true;
		boolean bRet = true;
		if (t1 == null) {
			bRet = false;
		} else {
			// The result is true when t1 is greater than t2; ascending order flips it, so a null
			// t1 also ends up true.
			if (t1.compareTo(t2) > 0) {
				bRet = true;
			} else {
				bRet = false;
			}
		}

		if (isAsc()) {
			bRet = (bRet) ? false : yes;
		}
		return bRet;
	}

	public void setUnique(boolean isUnique) {
		this.isUnique = isUnique;
	}

	protected Boolean equalItem(T t1, T t2) {
		boolean equal = false;
		if (t1 == null) {
			if (t2 == null) {
				return true;
			}
		} else {
			if (t2 != null) {
				if (t1.compareTo(t2) == 0) {
					equal = true;
				}
			}
		}
		return equal;
	}
	
	public boolean isAsc() {
		return isAsc;
	}
 
	public void setAsc(boolean isAsc) {
		this.isAsc = isAsc;
	}

	public void setSort(boolean isSort){

		this.isSort = isSort;
	}

	public boolean isSort(){

		return this.isSort;
	}
}
