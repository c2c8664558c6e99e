/*
 * Edit-control contract that adds focus handling, a text-change guard and an input type.
 */
package com.sk.basectrl;

public interface ISKEdit extends ISKBaseCtrl {

    void RequestFocus();

    void ClearFocus();

    boolean isFocused();

    boolean IsDisableTextChange();

    void SetInputType(int type);
}
