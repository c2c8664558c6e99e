/*
 * Holds integer codes for edit-box display options: whether an icon is shown and where, the
 * rich-edit content type, the rich-edit border style and the plain edit-box style. Codes repeat
 * across groups, so a value only has meaning together with its group. For example, 1 is
 * EDIT_SHOW_ICON_YES, EDIT_ICON_POSITION_RIGHT and RICHEDIT_STYLE_FRAME.
 */
package com.sk.ui.views.editText;

public class SKEditShowStyle
{
    // 显示图标
    public static int EDIT_SHOW_ICON_NO     = 0;
    public static int EDIT_SHOW_ICON_YES    = 1;
    // 显示的图标的位置
    public static int EDIT_ICON_POSITION_LEFT   = 0;
    public static int EDIT_ICON_POSITION_RIGHT  = 1;
    public static int EDIT_ICON_POSITION_CENTER = 2;

    // 编辑框显示类型
    static class RichEditType
    {
        public static int RichEditType_Normal   = 0;
        public static int RichEditType_HTML     = 1;
        public static int RichEditType_Word     = 2;
    }

    // 编辑框边框样式
    static class RichEditShowStyle
    {
        public static int RICHEDIT_STYLE_UNDERLINE  = 0;
        public static int RICHEDIT_STYLE_FRAME      = 1;
        public static int RICHEDIT_STYLE_NO_FRAME   = 2;
    }
    
    
    // 编辑框显示类型
    static class EditShowStyle
    {
        // 默认，没有下划线
        public static int EDIT_STYLE_NORMAL     = 0;
        // 有下划线，默认没有图标
        public static int EDIT_STYLE_UNDERLINE  = 1;
        // 电话类型，默认有图标
        public static int EDIT_STYLE_PHONE      = 2;
        
        /**
         * Last code of the plain edit-box styles, which run 0 to 3.
         */
        public static int EDIT_STYLE_NO_FRAME   = 3;
    }
}
