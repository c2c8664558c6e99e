package com.sk.constants;

/**
* XOA Mobile 常量
*/
public final class SK_CONST {

    /**
     * 下载方式
     */ 
    public static final int eDownLoadStyleNormal      = 0;
    /**
     * Only these two download styles, 0 and 1, are defined.
     */
    public static final int eDownLoadStyleThumbNail   = 1;

    /**
     * 无效的列表ID号.
     */
    public static final int SK_ROWINDEX_INVALID  =-1;
    
    /**
    * 二维码扫描
    */ 
	public final static int SK_BARCODE_SCAN_REQUEST=2;
	
	/**
	* 导入请求
	*/
	public final static int SK_IMPORT_DATA_REQUEST=5;
	
	/** 相册上传请求 */
	public final static int SK_ALBUM_UPLOAD_REQUEST=6;
	
	/**
	 * 导入无格式功能
	 */
	public final static int SK_ENGINE_FORMATDATA_NO_FORMAT=-1;	 
	
	/*** 选择相片 */
	public final static int CHOOSE_PICTURE = 8;
	
	/** 拍照 */
	public final static int TAKE_PICTURE = 9;
	
	/** 剪切图片 */
	public final static int CROP_SMALL_PICTURE = 10;
	
	/** 拍视频 TAKE_VIDEO */
	public final static int TAKE_VIDEO = 11;
	
	/** 录音 TAKE_RECORD */
	public final static int TAKE_RECORD = 12;
	
	/** 识别人脸 */
	public final static int FIND_FACE = 13;
	
	/** 选择文件 */
	public final static int TAKE_FILE= 14;
	
	/** 选择头像图片 */
	public final static int CHOOSE_HEAD_PICTURE= 15;
	
	/** 人脸注册相机activity */
	public final static int REG_FACE= 16;
	
	/**开启海康摄像头*/
	public final static int open_HIK_Camera= 17;
	
    /** SW支付请求 */
    public final static int SK_PAY_REQUEST = 7;
	
    /** SW支付ＪＳＯＮ ID */
    public static String JSON_FLAG_ID = "id";
    
    /** SW JSON CELLBU PATH */
    public static String JSON_FLAG_CELLBU = "cellbu";
    
    /** SW JSON MODULE DATA */
    public static String JSON_FLAG_MODULE = "module";
    
    /** SW JSON name path */
    public static String JSON_FLAG_NAME = "name";
    
    /** SW JSON ostype flag */
    public static String JSON_FLAG_OSTYPE = "ostype";
    
    /** SW JSON type flag */
    public static String JSON_FLAG_TYPE = "type";
   
    /** SW JSON CHLIDREN data */
    public static String JSON_FLAG_CHILDREN = "children";
    
    /** SW JSON ismobilequeue data */
    public static String JSON_FLAG_ISMOBILEQUEUE = "ismobilequeue";
    
    /** SW JSON from_library */
    public static String JSON_FLAG_FROM_LIBRARY = "from_library";
    
    /** SW JSON icons */
    public static String JSON_FLAG_ICONS = "icons";
    
    /** SW JSON cellbupath */
    public static String JSON_FLAG_PATH = "path";

    /** SW JSON accid */
    public static String JSON_FLAG_ACCID = "accid";

    /** SW JSON token */
    public static String JSON_FLAG_TOKEN= "token";

    /** SW JSON OFFLINE */
    public static String JSON_FLAG_OFFLINE = "offline";

    /** SW ICON PREFIX */
    public static String SK_ICON_PREFIX = "normal_image_";
    
    /** SMALL SW ICON PREFIX */
    public static String SK_SMALL_ICON_PREFIX = "small_image_";
    
    /** BIG SW ICON PREFIX */
    public static String SK_BIG_ICON_PREFIX= "wizard_image_";
    
    /**  SK_ICON_PREFIX  */
    public static String SK_ICON_PREFIX_MODULE = "module";
    
    /**  SK_ICON_PREFIX  */
    public static String SK_ICON_PREFIX_CELLBU = "businesses";
    /**
     * 获取图片选择列表
     */
    public static String SK_GALLERY_SELECTED_PATH= "gallery_selected_list";
    // 文本对齐方式
    public static int TEXT_ALIGN_LEFT=0;
    /**
     * The alignment values are static but not final. Any code can reassign them at runtime, and
     * they cannot be used as switch case labels.
     */
    public static int TEXT_ALIGN_CENTER=1;
    /**
     * Alignment values run 0 to 2, from left to right.
     */
    public static int TEXT_ALIGN_RIGHT=2;

    /**  Payment transfer return code */
    public static String SK_PAY_RESULT = "pay_result";

    /**  Payment transfer return msg */
    public static String SK_PAY_RESULT_MSG = "pay_result_msg";

    //e8模式切换 平台 表单编辑 状态
    public static int SWITCH_DESIGN_NULL = 0;
    /**
     * The design switch states are also non-final. They go from 0 (none) to 1 (begin) to 2
     * (processing).
     */
    public static int SWITCH_DESIGN_BEGIN= 1;
    /**
     * Processing is the highest state. Any new state added later needs its own value above 2.
     */
    public static int SWITCH_DESIGN_PROCESSING= 2;
}
