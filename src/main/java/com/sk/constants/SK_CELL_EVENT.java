/*
 * Defines integer ids for template cell control events, plus a lookup that turns an id into a
 * Chinese display label. The switch in GetEventDetailByType can match these constants directly
 * only because each one is a static final int compile-time constant. Two constants with the same
 * value would stop the class from compiling. Ids without a case fall through to the default label.
 */
package com.sk.constants;

/**
* 说明：模板事件枚举类
* 事件id说明
*/
public final class SK_CELL_EVENT {

	// 空事件
	public final static int CELL_CTRL_EVENT_NULL					= 0;   
	public final static int CELL_CTRL_EVENT_COMBO_INIT 				= 1; //下拉列表初始化
	public final static int CELL_CTRL_EVENT_CLICK 					= 2; //单击事件
	public final static int CELL_CTRL_EVENT_DBCLICK 				= 3; //双击事件
	public final static int CELL_CTRL_EVENT_RETURN	 				= 4; //返回事件
	public final static int CELL_CTRL_EVENT_TEXTCHANGE		 		= 5; //文本变化事件
	public final static int CELL_CTRL_EVENT_ITEMSELECTCHANGE 		= 6; //行变换事件
	public final static int CELL_CTRL_EVENT_CELLBU_INIT 	 		= 7; //窗口初始化
	public final static int CELL_CTRL_EVENT_PAGECHANGE 		 		= 8; //换页事件
	public final static int CELL_CTRL_EVENT_LISTPAGE_INIT    		= 9; //列表页初始化
	public final static int CELL_CTRL_EVENT_ATTACHMENT_INIT    		= 10; //附件初始化
	public final static int CELL_CTRL_EVENT_TASKSELECTCHANGE 		= 11; //任务选择改变事件ID变化
	public final static int CELL_CTRL_EVENT_DATESELECTCHANGE 		= 12; //日期变换
	public final static int CELL_CTRL_EVENT_GRIDINSERT			 	= 13; //列表新增事件
	public final static int CELL_CTRL_EVENT_GRIDUPDATE			 	= 14; //列表修改事件
	public final static int CELL_CTRL_EVENT_GRIDDELETE 				= 15; //列表删除事件
	public final static int CELL_CTRL_EVENT_PAGESElECTCHANGED 		= 16; //页面选择事件
	public final static int CELL_CTRL_EVENT_GRIDITEMSELECT 			= 17; //列表选择事件
	public final static int CELL_CTRL_EVENT_CELLBU_CLOSE 			= 18; //窗口关闭
	public final static int CELL_CTRL_EVENT_CELLBU_CREATE 			= 19; //窗口创建
	/**
	 * Neither device event, 20 nor 21, has a case in the lookup below, so both return the
	 * unknown-event label.
	 */
	public final static int CELL_CTRL_EVENT_DEVICE_CALLIN 			= 20; //来电事件id
	public final static int CELL_CTRL_EVENT_DEVICE_ICCARD_GETID 	= 21; //获取ICCard
	public final static int CELL_CTRL_EVENT_SET_FOCUS 	  			= 22; //获得焦点事件
	public final static int CELL_CTRL_EVENT_KILL_FOCUS	 			= 23; //焦点失去事件
	public final static int CELL_CTRL_EVENT_MAP_INIT	 			= 24; //地图加载事件，只在地图中使用
	public final static int CELL_CTRL_EVENT_RCLICK 					= 25; //右击事件
	public final static int CELL_CTRL_EVENT_MAP_UPDATE				= 26; //地图新增修改事件
	public final static int CELL_CTRL_EVENT_SORT_BY_COLUMN 			= 27; //按列跳转数据库排序事件
	public final static int CELL_CTRL_EVENT_UPLOAD  				= 28; //上传事件
	
	/**
	 * Ids 29 to 31 continue the run from 0 to 28 with no gap. After 31 the numbering jumps to 35.
	 */
	public final static int CELL_CTRL_EVENT_SET_PRIMARY	 	=29; //设置主键值事件，主要用于取出attachmentid.
	public final static int CELL_CTRL_EVENT_GRID_ITEMCHANGED =30; //当grid的元素被修改时，发送调用的事件
	public final static int CELL_CTRL_EVENT_UPDATE 			 =31; //模版CELL事件修改。
	
	/**
	 * 35 and 36 share one label in the lookup below.
	 */
	public final static  int CELL_CTRL_EVENT_ACTIVEX_LOADCOMPLETE  	= 35; // activeX装载完成
	public final static  int CELL_CTRL_EVENT_ACTIVEX_NAVIGATE 		= 36; //activeX跳转
	public final static  int CELL_CTRL_EVENT_ACTIVEX_CUSTOM 		= 37; //自定义事件
	
	/**
	 * Ids 65 to 72 are consecutive, and none of them has a case in GetEventDetailByType, so each
	 * one yields the unknown-event label.
	 */
	public final static int CELL_CTRL_EVENT_INTELLIGENCE=65;	   	//智能办公
	public final static int CELL_CTRL_EVENT_ADVANCEDQUERY=66; 	    //高级查询
	public final static int CELL_CTRL_EVENT_INTEL_ADD=67;	 	    //新建
	public final static int CELL_CTRL_EVENT_INTEL_MODIFY=68;    	//修改
	public final static int CELL_CTRL_EVENT_INTEL_DELETE=69; 	 	//删除
	public final static int CELL_CTRL_EVENT_INTEL_SUBMIT=70; 		//提交
	public final static int CELL_CTRL_EVENT_INTEL_IMPORT=71; 		//导出
	public final static int CELL_CTRL_EVENT_INTEL_DETAILS=72; 		//详情
	
	/**
	 * 78, like 83 below, has no case in the lookup and maps to the default label.
	 */
	public final static int CELL_CTRL_EVENT_ECHART=78; 				//图表
	
	public final static int CELL_CTRL_EVENT_PHYSICS_BUTTON_CLICK 			= 83; //物理按键单击事件


	/**
	* 根据ID获取对应的事件细节
	* @param EventType 事件id
	* @return 事件说明文字
	*/
	public static String GetEventDetailByType(int EventType) {
		// Each case returns at once, so no break is needed. For example, 2 returns the click
		// label, while 9, 10, 11, 24 to 27, 29, 30, 65 to 72, 78 or 83 reach default. A negative
		// or any other unassigned id also lands there, so the result is never null.
		switch (EventType) {
		case CELL_CTRL_EVENT_NULL:
			return "无";
			
		case CELL_CTRL_EVENT_COMBO_INIT:
			return "下拉列表初始化";
			
		case CELL_CTRL_EVENT_CLICK:
			return "单击事件";
			
		case  CELL_CTRL_EVENT_DBCLICK:
			return "双击事件";

		case CELL_CTRL_EVENT_RETURN:
			return "返回事件";

		case CELL_CTRL_EVENT_TEXTCHANGE:
			return "文本变化事件";

		case CELL_CTRL_EVENT_ITEMSELECTCHANGE:
			return "行变换事件";
			
		case CELL_CTRL_EVENT_CELLBU_INIT:
			return "窗口初始化";
			
		case CELL_CTRL_EVENT_PAGECHANGE:
			return "换页事件";
			
		case CELL_CTRL_EVENT_DATESELECTCHANGE:
			return "日期变换事件";
			
		case CELL_CTRL_EVENT_GRIDINSERT:
			return "列表新增事件";
			
		case CELL_CTRL_EVENT_GRIDUPDATE:
			return "列表修改事件";
			
		case CELL_CTRL_EVENT_GRIDDELETE:
			return "列表删除事件";
			
		case CELL_CTRL_EVENT_PAGESElECTCHANGED:
			return "页面选择事件";
			
		case CELL_CTRL_EVENT_GRIDITEMSELECT:
			return "列表选择事件";
			
		case CELL_CTRL_EVENT_CELLBU_CLOSE:
			return "窗口关闭事件";
			
		case CELL_CTRL_EVENT_CELLBU_CREATE:
			return "窗口创建事件";
			
		case CELL_CTRL_EVENT_SET_FOCUS:
			return "获得焦点事件";
			
		case CELL_CTRL_EVENT_KILL_FOCUS:
			return "失去焦点事件";
			
		case CELL_CTRL_EVENT_UPLOAD:
			return "上传事件";
			
		case CELL_CTRL_EVENT_UPDATE:
			return "修改事件";
			
		// This case falls through, so both the load-complete id 35 and the navigate id 36 return
		// the page-navigation label.
		case CELL_CTRL_EVENT_ACTIVEX_LOADCOMPLETE:
		case CELL_CTRL_EVENT_ACTIVEX_NAVIGATE:
			return "页面跳转事件";
			
		case CELL_CTRL_EVENT_ACTIVEX_CUSTOM:
			return "自定义事件";

		// Catches every id without a case of its own, including defined constants that have no
		// label yet. Adding a label means adding a case above.
		default:
			return "未知事件";
		}
	}
	
}
