/*
 * Lists grid query operations as bit flags, tests whether a combined flag set includes a given
 * flag, and maps the add, modify, delete, detail, import and submit flags to drawable resources.
 */
package com.sk.common;

import com.sk.cfw.selsaria.R;

public enum GridQueryStyle {


    /**
     * Every value except NONE is a single bit, and 0x0002 is not used, so one int can carry any
     * mix of these flags.
     */
    GRID_QUERY_NONE(0x0000),
    GRID_QUERY_INTELLIGENCE(0x0001),
    GRID_QUERY_ADVANCE(0x0004),
    GRID_QUERY_ADD(0x0008),
    GRID_QUERY_MODIFY(0x0010),
    GRID_QUERY_DELETE(0x0020),
    GRID_QUERY_DETAILS(0x0040),
    GRID_QUERY_IMPORT(0x0080),
    GRID_QUERY_SUBMIT(0x0100);



    private final int value ;
    GridQueryStyle(int value) {
        this.value =  value;
    }

    public int getValue() {
        return value;
    }

    /**
     * ANDs this flag with the given set, e.g. MODIFY (0x10) against 0x18 gives true; NONE always
     * gives false because 0 & x is 0.
     */
    public boolean isQuerySupportFrom(int gridQueryType ) {
        return (getValue()  & gridQueryType) != 0;
    }

    public int getImageResID(){
        if(getValue() == GRID_QUERY_ADD.getValue()){
            return R.drawable.intelligence_add;
        }if(getValue() == GRID_QUERY_DELETE.getValue()){
            return R.drawable.intelligence_delete;
        }if(getValue() == GRID_QUERY_MODIFY.getValue()){
            return R.drawable.intelligence_modify;
        }if(getValue() == GRID_QUERY_DETAILS.getValue()){
            return R.drawable.intelligence_detail;
        }if(getValue() == GRID_QUERY_IMPORT.getValue()){
            return R.drawable.intelligence_import;
        }if(getValue() == GRID_QUERY_SUBMIT.getValue()){
            return R.drawable.intelligence_submit;
        }

        // NONE, INTELLIGENCE and ADVANCE have no image and return 0.
        return 0;
    }
}
