/*
 * Single-method contract for objects that release their held resources when asked.
 */
package com.sk.basectrl;

public interface ISKBaseProperty {
	void RecycleRes();

}
