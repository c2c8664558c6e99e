/*
 * Gathers the program's numeric result codes into one table of int constants. SK_OK is 0,
 * SK_FAILED is -1, and every other code is positive. Comments group the codes into areas such as
 * login, back end, attachments, template import, database operations and export, and each area
 * mostly takes a numeric run of its own. Each constant is a static final int set from a literal,
 * so Java copies its value into every class that uses it, and changing a value needs those classes
 * recompiled. No two constants here share a value.
 */
package com.sk.constants;

/**
@ 说明：  错误号的  完全形态
          如果是指定前缀的，为服务器的私有错误号，否则为公共错误号
*/
public final class SKERROR {

    //通用错误消息

    //成功
    public static final int SK_OK            = 0;   
    
    //失败
    public static final int SK_FAILED        = -1;  
    
    //不支持此操作
    public static final int SK_ERR_NOT_SUPPORTED 			= 8;
    
    // 文件不在服务器上
    public static final int SK_ERR_SERVER_FILE              = 9;
    
    //服务层错误号
    public static final int SK_ERR_WRONG_DB_USERPASSWD       = 6;
    /**
     * Codes 6 and 7 are declared after 8 and 9, and 39, 41 and 43 are skipped, so file order is
     * not numeric order. Find a code by name. Before adding one, check that its value is not
     * already taken anywhere in this class, because nothing here rejects a repeat.
     */
    public static final int SK_ERR_SRV_DB_DISCONNECTED       = 7;  //  数据库服务没有连接上
    public static final int SK_ERR_AUTHORIZE_FAIL            = 16;	// 授权(密码、用户、代码)失败
    public static final int SK_ERR_ALREADY_LOGIN             = 17;	// 用户已经登入
    public static final int SK_ERR_NO_USER                   = 18;  //无此用户，其实是理论错误，即为代码错误
    public static final int SK_ERR_NO_DOMAIN                 = 19;  //不存在此域或此域的类型不符合
    public static final int SK_ERR_ACCOUNT_DISABLED          = 20;	//账户被禁用
    public static final int SK_ERR_SMALL_BUFFER_SIZE         = 21;
    public static final int SK_ERR_SERVER_NOT_AUTHORIZED     = 22;
    public static final int SK_ERR_SERVER_EXPIRED            = 23;
    public static final int SK_ERR_SERVER_EXCEED_MAX_USER    = 24;
    public static final int SK_ERR_SERVER_EXCEED_MAX_CONN    = 25;
    public static final int SK_ERR_SERVER_EXCEED_MAX_DOMAIN  = 26;
    public static final int SK_ERR_DOMAIN_EXPIRED            = 27;
    public static final int SK_ERR_DOMAIN_EXCEED_MAX_USER    = 28;
    public static final int SK_ERR_DOMAIN_EXCEED_MAX_CONN    = 29;
    public static final int SK_ERR_SERVER_STOPPED            = 30;
    public static final int SK_ERR_DOMAIN_STOPPED            = 31;
    public static final int SK_ERR_AUTH_TIMEOUT              = 32;
    public static final int SK_ERR_NOT_CHENK_USER            = 33;   //增量导入还没有进行增量的文件版本检查.
    public static final int SK_ERR_INVALID_IVAUTH_DEVICE     = 34;	 //无效的ivauth设备代码
    public static final int SK_ERR_INVALID_ACCESS_CODE       = 35;	 //无效的访问码代码
    public static final int SK_ERR_INVALID_ACCESS_USER       = 36;	 //没有访问权限
    public static final int SK_ERR_NOT_USBDOG                = 37;	 //非企业版本不支持企业版操作
    public static final int SK_ERR_SAME_DOMAIN_NAME          = 38;   //已经存在相同用户名
    public static final int SK_ERR_THIRD_PARTY               = 40;   //第三方异常错误

    public static final int SK_ERR_LOGIN_DISABLED            = 42;	//限制其他条件登录
    public static final int SK_ERR_NEED_SECOND_SMSAUTH       = 44;	// 需要短信二次认证
    public static final int SK_ERR_SMS_AUTH_NO_PRIVILEGE     = 45;	//不具有二次认证功能的权限
    public static final int SK_ERR_SMS_AUTH_NO_ENOUGH_NUM    = 46;	//短信不足
    public static final int SK_ERR_SMS_AUTH_OTHER            = 47;	//问题未知 其它原因
    public static final int SK_ERR_NO_COOKIE_FILE            = 48;	//本地cookie文件不存在
    /**
     * With this line, the login-related codes from 44 to 49 form a run with no gap.
     */
    public static final int SK_ERR_LOAD_COOKIE_FALIED        = 49;	//加载本地cookie文件失败。
    
    //服务端BE的错误号
    //BE能返回的有下面这些异常
    public static final int SK_ERR_SERVER_NET                = 130; //服务器网络问题。发送，接收数据到服务器时的异常捕获
    /**
     * Together with 130 and 133 to 135, and 129 and 131 below, the back-end block fills 129 to 135
     * with no gap, though not in declaration order.
     */
    public static final int SK_ERR_DBCONFIG                  = 132; //服务器数据库配置错误
    public static final int SK_ERR_SMS                  	 = 133; //短信发送错误
    public static final int SK_ERR_OUTOFMEMORY               = 134;	// 数据量超过最大长度（2G）
    public static final int SK_ERR_CLIENT_NET                = 135; //客户端网络断开连接
    public static final int SK_ERR_ASSIGN_DBCONNECT          = 129; //指定数据库连接错误，发生在构建数据库连接时对打开参数的解析。.
    public static final int SK_ERR_SERVER_INITBE             = 131; //这个异常是出现在BE服务初始化当中。若出现这个，整个BE服务不会打开。
    

    //公共异常错误
    public static final int SK_ERR_DEVICE_NOT_SUPPORT		= 1538;//请求的这个指令不支持
    /**
     * These two follow SK_ERR_SCAN_FAILED (1537), which is declared at the end of the class, so
     * the run 1537 to 1539 is split across the file.
     */
    public static final int	SK_ERR_DEVICE_NOT_CONNECTED		= 1539;//没有连接上指定设置
    public static final int SK_ERR_EXTENDFUN_NOT_FOUND       = 1689; //不能加载某个扩展函数
    public static final int SK_ERR_INVALID_PWD               = 1811; // 密码错误
    public static final int SK_ERR_PWD_MODIFIED              = 1812; // 密码已修改
    public static final int SK_ERR_NO_INTERNET               = 1813; // 没有网络
    

    //附件错误
    public static final int SK_NO_ATTACHMENT_FILE            = 1031;   //文件不存在
    /**
     * The attachment codes are scattered. 1031 and 1032 sit inside the 1024 to 1034 run shared
     * with desktop, licence and favourite codes further down. 1040 and 1059 neighbour the field
     * codes and the batch-fill codes.
     */
    public static final int SK_INVALID_ATTACHMENT_ID         = 1032;	// 文件ID错误
    public static final int SK_ERR_ATTACHMENT_EMPTYFILE       = 1040;  //附件为空
    public static final int SK_ERR_ATTACHMENT_UPLOAD         = 1059;  //文件上传不成功
    
    //BCD 错误
    public static final int		SK_INVALID_TRANSACTION_ID	= 768;		// 无效事务ID.
    public static final int		SK_ASSIGN_TRANSACTION_FAIL		= 769;		// 分配事务失败
    public static final int		SK_DOMAIN_IS_NULL				= 770;		// 没有选择BCD域.
    public static final int		SK_ERR_WRONG_SNBASE				= 771;		// 错误的SNBase.
    public static final int 	SK_ERR_BCD_TOOBIG				= 772; // BCD返回数据SN过大.
    

    /**
     * The field validation codes 1041 to 1049 run straight on from SK_ERR_ATTACHMENT_EMPTYFILE at
     * 1040.
     */
    public static final int	SK_ERR_FIELD_VAULE_EMPTY	   = 1041;  //字段为空
    public static final int	SK_ERR_FIELD_TYPE_WRONG	           = 1042;  //字段类型错误
    public static final int	SK_ERR_FIELD_MAX_VALUE	           = 1043;  //最大值错误
    public static final int	SK_ERR_FIELD_EMAIL_WRONG	       = 1044;  //email 格式错误
    public static final int SK_ERR_FIELD_ID_WRONG               = 1045;  //ID错误
    public static final int SK_ERR_FIELD_POST_WRONG             = 1046;  //邮政错误
    public static final int	SK_ERR_FIELD_PHONE_WRONG	       = 1047;  //固定电话格式错误
    public static final int	SK_ERR_FIELD_MOBILE_WRONG	       = 1048;  //移动号码错误
    public static final int	SK_ERR_FIELD_MAX_LENGTH   	       =1049;//系统参数最大长度错误。
    

    //服务端服务错误
    //这串数字是由Java服务器端返回的
    public static final int SK_ERR_SERVE_TIMEOUT	= 256; //引擎设置超时
    /**
     * These continue the 256 run up to 262, and the template codes 263 to 266 further down carry
     * on from there, so 256 to 266 is one unbroken range split across two blocks.
     */
    public static final int SK_ORG_ERR_DB			= 257; //数据库错误
    public static final int SK_ORG_ERR_SERVER		= 258; //服务器错误
    public static final int SK_ORG_ERR_DUPLICATE_OPERA    = 259;//添加失败了
    public static final int SK_ORG_ERR_NOEMPLOYEE	= 260; //该部门下没有员工数据
    public static final int SK_ORG_ERR_NODEPT		= 261;//没找到相应部门
    public static final int SK_ORG_ERR_NOPOST		= 262;//没找到相应职务

    /**
     * The save and import block uses 80 to 89 and then jumps to 96 and 97, leaving 90 to 95
     * unassigned in this class.
     */
    public static final int	SK_ERR_COMMIT			 = 80;   	//保存整个模板数据时，其中有一个数据没保存成功，则回滚
    public static final int	SK_ERR_LOCAL_DUMP		 = 81;   	//模版初始化时导入模式保存时的错误
    public static final int	SK_ERR_IMPORT_DB         = 82;
    public static final int	SK_ERR_IMPORT_DESIGN 	 = 83;
    public static final int	SK_ERR_IMPORT_TABLE		 = 84;
    public static final int	SK_ERR_IMPORT_VIEW 		 = 85;
    public static final int	SK_ERR_IMPORT_DBFUNC 	 = 86;
    public static final int	SK_ERR_IMPORT_SN		 = 87;
    public static final int SK_ERR_IMPORT_FIELD_REMOVED   = 88;//导入模式保存后 表里的字段被减少
    public static final int SK_ERR_IMPORT_FIELD_CHANGED   = 89;//导入模式保存后 表里的字段被修改
    public static final int SK_ERR_IMPORT_MODULE_LOCAL    = 96;//单机版导入
    public static final int SK_ERR_IMPORT_MODULE_CANCEL   = 97;//取消导入
    
    //无此域(服务器的错误)
    public static final int SK_ORG_ERR_INVALIDEMAIL    = 0x00000141;  //无效Email
    /**
     * Both email codes are written in hexadecimal, unlike their neighbours. 0x140 is 320 and 0x141
     * is 321, which places them between the run ending at 266 and the operation codes starting at
     * 515.
     */
    public static final int SK_ORG_ERR_NOEMAIL  = 0x00000140;  //没有Email

    //数据库模版模块
    //数据表以SK_ERR_ 或者win32 数据库错误号直接进来
    public static final int	SK_ERR_NOTABLE			= 263;  //没找到相应表
    public static final int	SK_ERR_NODBFUNC			= 264;  //没找到相应数据库函数
    public static final int	SK_ERR_NOVIEW			= 265;  //没找到相应数据库视图函数
    public static final int	SK_ERR_NOEXP			= 266;  //没找到相应过程

    //数据库操作
    public static final int	SK_OPERA_CONDITION_ERR_NULL   = 515;	// 条件错误 空条件
    /**
     * The operation codes run from 515 to 525 and resume at 527 to 530, so 526 is not assigned
     * here.
     */
    public static final int	SK_OPERA_EXECCONDITION_ERR_FAIL = 516;	// 执行条件错误 失败
    public static final int	SK_OPERA_PRIMARYKEY_NULL        = 517;	// 主键为空
    public static final int	SK_OPERA_NO_CHANGE 				= 518;	// 数据未改变
    public static final int	SK_OPERA_BINDING_ERROR				= 519;	// 没有绑定LOCALBUFFER
    public static final int	SK_OPERA_NO_AUTOCHECKBOX		= 520;	// 没有开启autocheck开关
    public static final int	SK_OPERA_DATASRC_WRONG_BINDING  = 521;	// 主表单数据源绑定错误
    public static final int	SK_OPERA_DATADEST_ERROR		= 522;	//表单0操作的时候发现目标数据源无效。
    public static final int	SK_OPERA_GRID_NOROW_SELECT	= 523;	// grid 1项都没有选择
    public static final int	SK_OPERA_CHART_NO_DATA	= 524;	// 没查询到数据
    public static final int	SK_OPERA_EXPORT_NO_DATA 	  = 525;	// 导出的文件为空,没有任何数据
    public static final int	SK_OPERA_BUILD_TBLSQL_ERROR	= 527;	// build生成文件错误
    public static final int	SK_OPERA_BUILD_DBFUNCSQL_ERROR  = 528;	// build生成文件错误
    public static final int	SK_OPERA_BUILD_VIEWSQL_ERROR  	= 529;	// build生成文件错误
    public static final int	SK_OPERA_BUILD_FIELDSQL_ERROR	= 530;	// build生成文件错误
    
    //数据导出
    public static final int SK_OPERA_EXPORT_NO_TOKEN          = 1792;//token为空
    /**
     * The export codes run from 1792 to 1796, and the completion code jumps to 1808.
     */
    public static final int	SK_OPERA_EXPORT_WAIT_TOKEN        = 1793;//token正等待返回结果
    public static final int	SK_OPERA_EXPORT_GETTING_TOKEN     = 1794; //token已返回，但还没有返回查询结果
    public static final int	SK_OPERA_EXPORT_IS_EXPORTING      = 1795;//正在执行导出
    public static final int	SK_OPERA_EXPORT_EXPORT_FAILD      = 1796;//导出失败
    /**
     * Although its comment marks success, this value is 1808, not SK_OK, so a result checked only
     * against SK_OK treats a finished export as an error.
     */
    public static final int	SK_OPERA_EXPORT_EXPORT_OK         = 1808;//导出完成，可下载
    
    // 字段值 收藏
    public static final int SK_ERR_HAD_REPEAT_VALUE  =1033;//已经添加过收藏了
    public static final int SK_ERR_NO_DBSYNC  =1034;//没有数据库同步
    // 字段值 批量填充
    public static final int SK_ERR_LIST_FIELD_EMPTY  =1056;//字段为空
    public static final int SK_ERR_LIST_SELECTED_EMPTY =1057;//列表选择项为空
    public static final int SK_ERR_OPER_IMPORT_MODULE_FAIL =1058;//导入的模块操作失败,具体情况待细看

    /**
     * 1061 is declared before 1060, which shows again that declaration order says nothing about
     * value.
     */
    public static final int SK_ERR_WATING_TIMEOUT =1061;// 等待超时

    public static final int SK_ERR_OPER_FAIL =1060;//操作失败
    /**
     * This name lacks the SK_ prefix, but it is an int in the same code space and must stay
     * distinct from the rest.
     */
    public static final int IDS_TABLE_ISEXIST =1062;//表已经存在
    
    /**
     * With 1024 to 1027 below, this code and the attachment and favourite codes fill 1024 to 1034.
     */
    public static final int SK_OPERA_CROSS_NO_DATA = 1030;// 交叉表没数据
    public static final int SK_ERR_NO_DESKTOP = 1027;// 没有桌面，在登录页面用户没桌面的情况下显示这个错误信息
    public static final int SK_ERR_NO_DESKTOPITEM = 1026;// 没有桌面项
    public static final int SK_ERR_INDSERVER_AUTH_DUPLICATE = 1024;// 独立版授权重复的错误错误
    public static final int SK_ERR_INDSERVER_AUTH_NOSRV = 1025;// 独立版授权进程不存在的错误错误
    public static final int SK_ERR_LOADXML_GINFO = 1281; // 从ginfo.xml 文件里加载信息
    public static final int SK_ERR_SAVEXML_GINFO  = 1282;// 保存信息到 ginfo.xml 文件里
    /**
     * 153 lies apart from the back-end block at 129 to 135 and from the 256 run, in a gap no other
     * code uses.
     */
    public static final int SK_ERR_INVAILD_SERVE_IP = 153;// IP访问地址非法
    public static final int SK_ERR_CANT_FIND_CELLBU = 1161;// 不能找到cellbu定义
    
    /**
     * Declared last, but numerically it sits just before 1538 and 1539 near the top.
     */
    public static final int SK_ERR_SCAN_FAILED  = 1537;// 扫描设备失败
}
