/*
 * Mutable record for one query condition on a control: its ctrl id, a selected or active flag, its
 * alias and a condition string. Until the setters run, the fields stay at 0, false, null and null.
 */
package com.sk.ui.views.grid;

public class SKQueryCondition {
	private int         nId;            // CtrlId
	private boolean     bStatus;        // 选中状态/激活状态
	private String      strAlias;       // Alias
	private String      strCondition;   // 空,gt,ge,lt,le

    public int getnId() {
        return nId;
    }

    public void setnId(int nId) {
        this.nId = nId;
    }

    public boolean isbStatus() {
        return bStatus;
    }

    public void setbStatus(boolean bStatus) {
        this.bStatus = bStatus;
    }

    public String getStrAlias() {
        return strAlias;
    }

    public void setStrAlias(String strAlias) {
        this.strAlias = strAlias;
    }

    public String getStrCondition() {
        return strCondition;
    }

    public void setStrCondition(String strCondition) {
        this.strCondition = strCondition;
    }


}
