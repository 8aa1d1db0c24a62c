/*
 * Shared string constants: three keys, plus the drawable and color resource names that make up a
 * game's custom skin. The two arrays group these names by resource type so each group can be
 * walked as a whole.
 */
package com.selnorio.plugin.utils;

public class GameConstants {

    public static final String KEY_FIRST_LAUNCH_APP = "key_first_launch_app";
    public static final String KEY_CP_VERSION_CODE = "key_cp_version_code";
    public static final String KEY_GET_IMG_RESOURCE_FINISH = "key_get_img_resource_finish";

    //游戏个性化皮肤：图片（drawable 名称）
    public static final String IQIYI_BG_SECONDARY = "iqiyi_bg_secondary";
    /**
     * The secondary background has its own constant, while the main background appears only inside
     * the array.
     */
    public static final String[] IQIYI_IMGS = {"iqiyi_bg_main", IQIYI_BG_SECONDARY};

    //游戏个性化皮肤：颜色（color 名称）
    public static final String IQIYI_COLOR_TITLE_MAIN = "iqiyi_color_title_main";
    public static final String IQIYI_COLOR_CONTENT_TEXT_NORMAL = "iqiyi_color_content_text_normal";
    public static final String IQIYI_COLOR_BTN_FRAME_MAIN_CLICKED = "iqiyi_color_btn_frame_main_clicked";
    public static final String IQIYI_COLOR_BTN_BG_MAIN_CLICKED = "iqiyi_color_btn_bg_main_clicked";
    public static final String IQIYI_COLOR_BTN_TEXT_MAIN_CLICKED = "iqiyi_color_btn_text_main_clicked";
    public static final String[] IQIYI_COLORS = {IQIYI_COLOR_TITLE_MAIN, IQIYI_COLOR_CONTENT_TEXT_NORMAL,
            IQIYI_COLOR_BTN_FRAME_MAIN_CLICKED, IQIYI_COLOR_BTN_BG_MAIN_CLICKED, IQIYI_COLOR_BTN_TEXT_MAIN_CLICKED};
}
