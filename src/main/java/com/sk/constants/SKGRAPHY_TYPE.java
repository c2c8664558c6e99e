/*
 * Holds integer ids for chart kinds. The values are not contiguous: 8 to 10, 12, 15 and 16 have no
 * constant, so walking the range 0 to 17 would hit values with no name here.
 */
package com.sk.constants;

public class SKGRAPHY_TYPE
{
    public static final int SKGraph_Bar = 0;
    public static final int SKGraph_Pie = 1;
    public static final int SKGraph_Funnel = 2;
    public static final int SKGraph_Meter = 3;
    public static final int SKGrahp_Brokenline = 4;
    public static final int SKGraph_Bar2 = 5;
    public static final int SKGraph_ScrollBar = 6;
    public static final int SKGraph_ScrollLine = 7;
    public static final int SKGraph_Circle = 11;
    public static final int SKGraph_ChinaMap = 13;
    public static final int SKGraph_BarChart = 14;//条形图
    public static final int SKGraph_Area = 17;//面积图

}
