/*
 * Declares integer resource identifiers as compile-time constants so other code can name an
 * integer resource by field rather than by raw number. Each value packs a package byte (0x7f, the
 * usual app package), a type byte (0x0a for every entry here) and a 16-bit entry index. No field
 * holds the configured integer itself: the ID has to be resolved through the platform resources,
 * for example with Resources.getInteger. The class holds no mutable state and needs no particular
 * call order.
 */
package cn.garmevio.communitylib;

/**
 * Holds only public static final int fields and a private constructor, so it acts purely as a
 * namespace. Because the fields are constant expressions, javac copies their values into each
 * class that reads them. If a value here changes, any class compiled against the old value keeps
 * the stale number until it is recompiled too.
 */
public final class R$integer
{
	/**
	 * Read the hex as 0x7f | 0x0a | 0x0000: package byte, type byte, then entry index 0. The field
	 * name, not the number, is what code should depend on.
	 */
	public static final int abc_config_activityDefaultDur=0x7f0a0000;
	public static final int abc_config_activityShortDur=0x7f0a0001;
	/**
	 * Every value here is well below Integer.MAX_VALUE, so it stays positive as a Java int.
	 * 0x7f0a0002 is 2131361794, and no sign handling is needed when these IDs are stored or
	 * compared.
	 */
	public static final int app_bar_elevation_anim_duration=0x7f0a0002;
	public static final int bottom_sheet_slide_duration=0x7f0a0003;
	public static final int cancel_button_image_alpha=0x7f0a0004;
	public static final int config_tooltipAnimTime=0x7f0a0005;
	public static final int design_snackbar_text_max_lines=0x7f0a0006;
	public static final int design_tab_indicator_anim_duration_ms=0x7f0a0007;
	/**
	 * The indices jump from 0x0007 to 0x0009, so IDs are not dense. Code must not derive one
	 * resource's ID by adding an offset to another's.
	 */
	public static final int hide_password_duration=0x7f0a0009;
	/**
	 * Entries that share a prefix such as m3_ sit next to each other, but each still has its own
	 * index. Finding one by scanning neighbouring IDs is not reliable.
	 */
	public static final int m3_btn_anim_delay_ms=0x7f0a000a;
	public static final int m3_btn_anim_duration_ms=0x7f0a000b;
	public static final int m3_card_anim_delay_ms=0x7f0a000c;
	public static final int m3_card_anim_duration_ms=0x7f0a000d;
	public static final int m3_chip_anim_duration=0x7f0a000e;
	/**
	 * The numeric suffixes 1 to 4 are part of each identifier. The ID's low 16 bits (0x000f
	 * through 0x0012 here) carry no link to those digits.
	 */
	public static final int m3_sys_motion_duration_extra_long1=0x7f0a000f;
	public static final int m3_sys_motion_duration_extra_long2=0x7f0a0010;
	public static final int m3_sys_motion_duration_extra_long3=0x7f0a0011;
	public static final int m3_sys_motion_duration_extra_long4=0x7f0a0012;
	public static final int m3_sys_motion_duration_long1=0x7f0a0013;
	public static final int m3_sys_motion_duration_long2=0x7f0a0014;
	public static final int m3_sys_motion_duration_long3=0x7f0a0015;
	public static final int m3_sys_motion_duration_long4=0x7f0a0016;
	public static final int m3_sys_motion_duration_medium1=0x7f0a0017;
	public static final int m3_sys_motion_duration_medium2=0x7f0a0018;
	public static final int m3_sys_motion_duration_medium3=0x7f0a0019;
	public static final int m3_sys_motion_duration_medium4=0x7f0a001a;
	public static final int m3_sys_motion_duration_short1=0x7f0a001b;
	public static final int m3_sys_motion_duration_short2=0x7f0a001c;
	public static final int m3_sys_motion_duration_short3=0x7f0a001d;
	public static final int m3_sys_motion_duration_short4=0x7f0a001e;
	/**
	 * Names ending in _1 and _2 differ from the m3_ forms above only in spelling. They are
	 * separate fields with separate IDs, so swapping one for the other resolves a different
	 * resource.
	 */
	public static final int material_motion_duration_long_1=0x7f0a001f;
	public static final int material_motion_duration_long_2=0x7f0a0020;
	public static final int material_motion_duration_medium_1=0x7f0a0021;
	public static final int material_motion_duration_medium_2=0x7f0a0022;
	public static final int material_motion_duration_short_1=0x7f0a0023;
	public static final int material_motion_duration_short_2=0x7f0a0024;
	public static final int material_motion_path=0x7f0a0025;
	/**
	 * Worked example: 0x7f0a0026 splits into package 0x7f, type 0x0a and entry 0x0026, which is
	 * decimal 38.
	 */
	public static final int mtrl_badge_max_character_count=0x7f0a0026;
	public static final int mtrl_btn_anim_delay_ms=0x7f0a0027;
	public static final int mtrl_btn_anim_duration_ms=0x7f0a0028;
	public static final int mtrl_calendar_header_orientation=0x7f0a0029;
	public static final int mtrl_calendar_selection_text_lines=0x7f0a002a;
	public static final int mtrl_calendar_year_selector_span=0x7f0a002b;
	public static final int mtrl_card_anim_delay_ms=0x7f0a002c;
	public static final int mtrl_card_anim_duration_ms=0x7f0a002d;
	public static final int mtrl_chip_anim_duration=0x7f0a002e;
	/**
	 * These entries all start with one long shared prefix. A typo in the suffix still compiles
	 * only if it happens to match another field, so autocomplete or exact copying is the safe way
	 * to reference them.
	 */
	public static final int mtrl_switch_thumb_motion_duration=0x7f0a002f;
	public static final int mtrl_switch_thumb_post_morphing_duration=0x7f0a0030;
	public static final int mtrl_switch_thumb_pre_morphing_duration=0x7f0a0031;
	public static final int mtrl_switch_thumb_pressed_duration=0x7f0a0032;
	public static final int mtrl_switch_thumb_viewport_center_coordinate=0x7f0a0033;
	public static final int mtrl_switch_thumb_viewport_size=0x7f0a0034;
	public static final int mtrl_switch_track_viewport_height=0x7f0a0035;
	public static final int mtrl_switch_track_viewport_width=0x7f0a0036;
	public static final int mtrl_tab_indicator_anim_duration_ms=0x7f0a0037;
	/**
	 * The three names differ only in the last word. Their IDs (0x38, 0x39, 0x3a) are still
	 * resource IDs, not the values stored under them.
	 */
	public static final int mtrl_view_gone=0x7f0a0038;
	public static final int mtrl_view_invisible=0x7f0a0039;
	public static final int mtrl_view_visible=0x7f0a003a;
	/**
	 * After the ASCII-named entries, the list switches to identifiers that begin with CJK
	 * characters.
	 */
	public static final int show_password_duration=0x7f0a003b;
	public static final int status_bar_notification_info_maxnum=0x7f0a003c;
	/**
	 * Java allows Unicode letters in identifiers, so these names are legal. The source must be
	 * compiled with the encoding it was saved in, normally UTF-8. With a mismatched encoding these
	 * names turn into invalid characters and the file fails to compile. This entry's index is
	 * 0x003d, decimal 61.
	 */
	public static final int 个人空间_Ta已加入的圈子=0x7f0a003d;
	public static final int 关心_发布_美人相机=0x7f0a003e;
	public static final int 关心_发布_选图页=0x7f0a003f;
	public static final int 关心_发布_选图页_继续_编辑页=0x7f0a0040;
	public static final int 关心_发布_选图页_继续_编辑页_完成按钮=0x7f0a0041;
	public static final int 关心_发布_选图页_继续_编辑页_添加图片按钮=0x7f0a0042;
	public static final int 关心_发布_选图页_继续_编辑页_返回按钮=0x7f0a0043;
	public static final int 关心_发布_选图页_继续按钮=0x7f0a0044;
	public static final int 关心_发布_选图页_退出选图X按钮=0x7f0a0045;
	public static final int 关心_发布_选图页_选择图片按钮=0x7f0a0046;
	/**
	 * Underscores split these names into segments, and longer names extend shorter ones. The
	 * extended names are still independent fields with their own IDs, not nested members.
	 */
	public static final int 关心_圈动态=0x7f0a0047;
	public static final int 关心_圈动态页面_点击原内容=0x7f0a0048;
	public static final int 关心_圈动态页面_点击回复=0x7f0a0049;
	public static final int 关心_圈动态页面_点击头像=0x7f0a004a;
	public static final int 关心_相机页=0x7f0a004b;
	public static final int 关心_秀动态=0x7f0a004c;
	public static final int 关心_秀动态页面_点击原内容=0x7f0a004d;
	public static final int 关心_秀动态页面_点击回复=0x7f0a004e;
	public static final int 关心_秀动态页面_点击头像=0x7f0a004f;
	/**
	 * Digits and Latin letters can appear inside the CJK identifiers, as in the next few names.
	 * Only an identifier's first character cannot be a digit.
	 */
	public static final int 内置浏览器页=0x7f0a0050;
	public static final int 发布兴趣秀页=0x7f0a0051;
	public static final int 启动app=0x7f0a0052;
	public static final int 图片剪切页=0x7f0a0053;
	/**
	 * In this group every name extends the one before it by another segment. Deleting a shorter
	 * entry does not affect the longer ones, because no field refers to another.
	 */
	public static final int 圈子_圈子内页_圈子管理按钮=0x7f0a0054;
	public static final int 圈子_圈子内页_圈子管理页=0x7f0a0055;
	public static final int 圈子_圈子内页_圈子管理页_圈子成员页=0x7f0a0056;
	public static final int 圈子_圈子内页_圈子管理页_圈子资料页=0x7f0a0057;
	public static final int 圈子_圈子内页_圈子管理页_圈子资料页_修改按钮=0x7f0a0058;
	public static final int 圈子_圈子内页_圈子管理页_圈子资料页_圈子名称修改=0x7f0a0059;
	public static final int 圈子_圈子内页_圈子管理页_圈子资料页_圈子头像修改=0x7f0a005a;
	public static final int 圈子_圈子内页_圈子管理页_圈子资料页_圈子封面修改=0x7f0a005b;
	public static final int 圈子_圈子内页_圈子管理页_圈子资料页_圈子简介修改=0x7f0a005c;
	public static final int 圈子_圈子内页_圈子管理页_圈子资料页_圈子类型修改=0x7f0a005d;
	public static final int 圈子_圈子内页_圈子管理页_圈子资料页_返回按钮=0x7f0a005e;
	public static final int 圈子_圈子内页_圈子管理页_退出圈子按钮=0x7f0a005f;
	public static final int 圈子_搜索=0x7f0a0060;
	public static final int 圈子_热门贴=0x7f0a0061;
	public static final int 圈子_看看有哪些圈子=0x7f0a0062;
	public static final int 圈子主页_发帖按钮=0x7f0a0063;
	public static final int 圈子主页_点击列表上的头像=0x7f0a0064;
	public static final int 圈子主页_进入成员按钮=0x7f0a0065;
	/**
	 * Because these are compile-time constants, they can serve directly as case labels in a switch
	 * over an int ID. Two labels with equal values would be a compile error, and the distinct
	 * values here prevent that.
	 */
	public static final int 圈子首页=0x7f0a0066;
	public static final int 圈子首页_全部圈子=0x7f0a0067;
	public static final int 圈子首页_创建圈子=0x7f0a0068;
	public static final int 圈子首页_创建圈子_下一步_填写完圈子封面和圈子名称=0x7f0a0069;
	public static final int 圈子首页_创建圈子_下一步_完成创建失败_选择圈子兴趣类型=0x7f0a006a;
	public static final int 圈子首页_创建圈子_下一步_完成创建成功_选择圈子兴趣类型=0x7f0a006b;
	/**
	 * A name may appear both alone and as the prefix of many longer names. Each of those names
	 * maps to one distinct ID in the 0x7f0a006c..0x7f0a0090 run.
	 */
	public static final int 圈子首页_圈子主页=0x7f0a006c;
	public static final int 圈子首页_圈子主页_加入圈子=0x7f0a006d;
	public static final int 圈子首页_圈子主页_发帖子页=0x7f0a006e;
	public static final int 圈子首页_圈子主页_发帖帖子失败=0x7f0a006f;
	public static final int 圈子首页_圈子主页_发帖帖子成功=0x7f0a0070;
	public static final int 圈子首页_圈子主页_取消加入圈子=0x7f0a0071;
	public static final int 圈子首页_圈子主页_圈子成员内页=0x7f0a0072;
	public static final int 圈子首页_圈子主页_圈子成员内页_举报圈子=0x7f0a0073;
	public static final int 圈子首页_圈子主页_圈子成员内页_查看用户头像=0x7f0a0074;
	/**
	 * The lowercase qq inside these identifiers is part of the Java name. Java identifiers are
	 * case-sensitive, so a reference spelled QQ would not resolve.
	 */
	public static final int 圈子首页_圈子主页_圈子成员内页_点分享_qq好友=0x7f0a0075;
	public static final int 圈子首页_圈子主页_圈子成员内页_点分享_qq空间=0x7f0a0076;
	public static final int 圈子首页_圈子主页_圈子成员内页_点分享_微信好友=0x7f0a0077;
	public static final int 圈子首页_圈子主页_圈子成员内页_点分享_微信朋友圈=0x7f0a0078;
	public static final int 圈子首页_圈子主页_圈子成员内页_点分享_微博=0x7f0a0079;
	/**
	 * Entries that share a long prefix and differ only at the end get consecutive indices here,
	 * from 0x007b to 0x0085. Nothing in the code depends on that adjacency.
	 */
	public static final int 圈子首页_圈子主页_帖子主页=0x7f0a007a;
	public static final int 圈子首页_圈子主页_帖子主页_单层楼_点头像=0x7f0a007b;
	public static final int 圈子首页_圈子主页_帖子主页_单层楼_点更多=0x7f0a007c;
	public static final int 圈子首页_圈子主页_帖子主页_单层楼_点更多_qq好友=0x7f0a007d;
	public static final int 圈子首页_圈子主页_帖子主页_单层楼_点更多_qq空间=0x7f0a007e;
	public static final int 圈子首页_圈子主页_帖子主页_单层楼_点更多_举报内容=0x7f0a007f;
	public static final int 圈子首页_圈子主页_帖子主页_单层楼_点更多_微信好友=0x7f0a0080;
	public static final int 圈子首页_圈子主页_帖子主页_单层楼_点更多_微博=0x7f0a0081;
	public static final int 圈子首页_圈子主页_帖子主页_单层楼_点更多_朋友圈=0x7f0a0082;
	public static final int 圈子首页_圈子主页_帖子主页_单层楼_点评论=0x7f0a0083;
	public static final int 圈子首页_圈子主页_帖子主页_单层楼_点评论_发表评论=0x7f0a0084;
	public static final int 圈子首页_圈子主页_帖子主页_单层楼_点赞=0x7f0a0085;
	public static final int 圈子首页_圈子主页_帖子主页_发言页_发布失败=0x7f0a0086;
	public static final int 圈子首页_圈子主页_帖子主页_发言页_发布成功=0x7f0a0087;
	public static final int 圈子首页_圈子主页_帖子主页_发言页_回帖页=0x7f0a0088;
	/**
	 * Runs of several underscores are legal in Java identifiers, and these fields contain them.
	 * The exact number of underscores is part of the name, so a reference with a different count
	 * will not compile.
	 */
	public static final int 圈子首页_圈子主页_帖子主页_右上角____qq好友=0x7f0a0089;
	public static final int 圈子首页_圈子主页_帖子主页_右上角____qq空间=0x7f0a008a;
	public static final int 圈子首页_圈子主页_帖子主页_右上角____取消收藏=0x7f0a008b;
	public static final int 圈子首页_圈子主页_帖子主页_右上角____微信好友=0x7f0a008c;
	public static final int 圈子首页_圈子主页_帖子主页_右上角____微信朋友圈=0x7f0a008d;
	public static final int 圈子首页_圈子主页_帖子主页_右上角____微博=0x7f0a008e;
	public static final int 圈子首页_圈子主页_帖子主页_右上角____收藏=0x7f0a008f;
	/**
	 * This name ends in underscores and nothing else. It is still a distinct field from the longer
	 * names that extend it above.
	 */
	public static final int 圈子首页_圈子主页_帖子主页_点击右上角___=0x7f0a0090;
	public static final int 圈子首页_我的圈子=0x7f0a0091;
	/**
	 * Identifiers can mix Latin letters such as icon with CJK characters, as in this entry.
	 */
	public static final int 好朋友_发布照片_右上角icon=0x7f0a0092;
	public static final int 好朋友_发布照片页_下一步=0x7f0a0093;
	public static final int 好朋友_发布照片页_下一步_发布失败=0x7f0a0094;
	public static final int 好朋友_发布照片页_下一步_发布成功=0x7f0a0095;
	public static final int 好朋友_发布照片页_下一步_选择兴趣类型=0x7f0a0096;
	public static final int 好朋友_点击自己的头像=0x7f0a0097;
	public static final int 好朋友_点击自己的头像_我的秀=0x7f0a0098;
	public static final int 好朋友_点击自己的头像_我的秀_九宫格显示=0x7f0a0099;
	public static final int 好朋友_点击自己的头像_我的秀_单列显示=0x7f0a009a;
	public static final int 好朋友_点击自己的头像_我的秀_发布照片=0x7f0a009b;
	public static final int 好朋友_话题页=0x7f0a009c;
	public static final int 好朋友_详情页=0x7f0a009d;
	public static final int 好朋友_详情页_删除按钮=0x7f0a009e;
	public static final int 好朋友_详情页_点击发布人的头像=0x7f0a009f;
	public static final int 好朋友_详情页_点分享=0x7f0a00a0;
	public static final int 好朋友_详情页_点分享_qq好友=0x7f0a00a1;
	public static final int 好朋友_详情页_点分享_qq空间=0x7f0a00a2;
	public static final int 好朋友_详情页_点分享_微信好友=0x7f0a00a3;
	public static final int 好朋友_详情页_点分享_微信朋友圈=0x7f0a00a4;
	public static final int 好朋友_详情页_点分享_微博=0x7f0a00a5;
	public static final int 好朋友_详情页_点赞=0x7f0a00a6;
	public static final int 好朋友_详情页_评论=0x7f0a00a7;
	public static final int 好朋友页=0x7f0a00a8;
	/**
	 * The IDs keep climbing through this group, 0x00a9 to 0x00ac, one index per field, with no
	 * gaps inside the run.
	 */
	public static final int 帖子发布_点击删除图片=0x7f0a00a9;
	public static final int 帖子发布_点击发布=0x7f0a00aa;
	public static final int 帖子发布_点击拍照=0x7f0a00ab;
	public static final int 帖子发布_点击添加图片=0x7f0a00ac;
	public static final int 帖子详情_点击进入圈子=0x7f0a00ad;
	public static final int 开机介绍页_点击注册=0x7f0a00ae;
	public static final int 开机介绍页_点击登录=0x7f0a00af;
	public static final int 心过列表_点击进入个人空间=0x7f0a00b0;
	public static final int 忘记密码页_完成=0x7f0a00b1;
	public static final int 忘记密码页_密码重置页=0x7f0a00b2;
	/**
	 * Worked example: 0x7f0a00b3 has entry index 0x00b3, decimal 179, and shares the 0x7f0a high
	 * half with every other field in the class.
	 */
	public static final int 我的_关注=0x7f0a00b3;
	public static final int 我的_关注_加关注=0x7f0a00b4;
	public static final int 我的_关注_取消关注=0x7f0a00b5;
	public static final int 我的_我的cc币和登等级_查看cc币详细说明=0x7f0a00b6;
	public static final int 我的_我的cc币和登等级_查看cc普通卡详细说明=0x7f0a00b7;
	public static final int 我的_我的cc币和登等级_领取=0x7f0a00b8;
	public static final int 我的_我的发言=0x7f0a00b9;
	public static final int 我的_我的圈子页=0x7f0a00ba;
	public static final int 我的_我的收藏=0x7f0a00bb;
	public static final int 我的_我的标签=0x7f0a00bc;
	public static final int 我的_我的标签_点击我的标签=0x7f0a00bd;
	public static final int 我的_我的标签_管理我的兴趣tag=0x7f0a00be;
	public static final int 我的_我的标签_管理我的兴趣tag_添加tag=0x7f0a00bf;
	public static final int 我的_我的秀=0x7f0a00c0;
	public static final int 我的_推荐好友=0x7f0a00c1;
	public static final int 我的_推荐好友_qq好友=0x7f0a00c2;
	public static final int 我的_推荐好友_qq空间=0x7f0a00c3;
	public static final int 我的_推荐好友_微信好友=0x7f0a00c4;
	public static final int 我的_推荐好友_微博=0x7f0a00c5;
	public static final int 我的_推荐好友_朋友圈=0x7f0a00c6;
	public static final int 我的_最近访客=0x7f0a00c7;
	public static final int 我的_积分=0x7f0a00c8;
	public static final int 我的_粉丝=0x7f0a00c9;
	public static final int 我的_粉丝_加关注=0x7f0a00ca;
	public static final int 我的_粉丝_取消关注=0x7f0a00cb;
	public static final int 我的_编辑=0x7f0a00cc;
	public static final int 我的_编辑_我喜欢=0x7f0a00cd;
	public static final int 我的_编辑_我喜欢_编辑_喜欢_页面_取消添加tag=0x7f0a00ce;
	public static final int 我的_编辑_我喜欢_编辑_喜欢_页面_添加tag=0x7f0a00cf;
	public static final int 我的_编辑_我是=0x7f0a00d0;
	public static final int 我的_编辑_我是_编辑_我是_页面_取消添加tag=0x7f0a00d1;
	public static final int 我的_编辑_我是_编辑_我是_页面_添加tag=0x7f0a00d2;
	public static final int 我的_编辑_签名页=0x7f0a00d3;
	/**
	 * Many names in this run share the prefix up to the second segment. Renaming a field changes
	 * only its Java name, and its ID stays as written unless the number is edited too.
	 */
	public static final int 我的_设置=0x7f0a00d4;
	public static final int 我的_设置_关于我们=0x7f0a00d5;
	public static final int 我的_设置_清除缓存=0x7f0a00d6;
	public static final int 我的_设置_账号和密码=0x7f0a00d7;
	public static final int 我的_设置_账号和密码_修改密码=0x7f0a00d8;
	public static final int 我的_设置_账号和密码_修改密码失败=0x7f0a00d9;
	public static final int 我的_设置_账号和密码_修改密码成功=0x7f0a00da;
	public static final int 我的_设置_账号和密码_绑定手机号=0x7f0a00db;
	public static final int 我的_设置_问题反馈=0x7f0a00dc;
	public static final int 我的_设置_问题反馈_发送失败=0x7f0a00dd;
	public static final int 我的_设置_问题反馈_发送成功=0x7f0a00de;
	public static final int 我的_设置_隐私管理_黑名单_解除黑名单=0x7f0a00df;
	public static final int 我的_设置_隐私管理_黑名单页面=0x7f0a00e0;
	public static final int 我的_鼓励在一起=0x7f0a00e1;
	public static final int 我的页面=0x7f0a00e2;
	/**
	 * Neighbouring fields are independent constants, so reordering these lines changes neither
	 * their values nor how other code resolves them.
	 */
	public static final int 打招呼页_发送=0x7f0a00e3;
	public static final int 打招呼页_取消=0x7f0a00e4;
	public static final int 更新app=0x7f0a00e5;
	public static final int 查看大图保存图片=0x7f0a00e6;
	public static final int 注册_选择标签页_添加我喜欢标签=0x7f0a00e7;
	public static final int 注册_选择标签页_添加我是标签=0x7f0a00e8;
	public static final int 注册_选择标签页_点击开启在一起旅程=0x7f0a00e9;
	public static final int 注册_选择标签页_点击换一批=0x7f0a00ea;
	/**
	 * Each step-wise extension of a name gets its own ID. Code that needs the longest name must
	 * reference it directly, because the shorter field's value is not a base for it.
	 */
	public static final int 注册页_下一步操作=0x7f0a00eb;
	public static final int 注册页_下一步操作_完善信息页=0x7f0a00ec;
	public static final int 注册页_下一步操作_完善信息页_下一步操作=0x7f0a00ed;
	public static final int 注册页_下一步操作_完善信息页_下一步操作选tags页=0x7f0a00ee;
	public static final int 注册页_下一步操作_完善信息页_下一步操作选tags页_完成操作=0x7f0a00ef;
	public static final int 注册页_弹出账号已注册提醒弹框_点击直接登录=0x7f0a00f0;
	public static final int 注册页_点击美人通行证登录=0x7f0a00f1;
	public static final int 注册页_点击获取验证码=0x7f0a00f2;
	public static final int 注册页_点击重新获取=0x7f0a00f3;
	public static final int 活动详情_点击进入圈子=0x7f0a00f4;
	public static final int 活动详情页=0x7f0a00f5;
	public static final int 活动详情页_点击立即参与=0x7f0a00f6;
	/**
	 * The IDs from 0x00f7 to 0x00fc run in sequence, but as elsewhere that is incidental and
	 * should not be relied on.
	 */
	public static final int 添加话题_点击取消=0x7f0a00f7;
	public static final int 添加话题_点击完成=0x7f0a00f8;
	public static final int 添加话题_点击添加话题=0x7f0a00f9;
	public static final int 添加话题_点击移除话题=0x7f0a00fa;
	public static final int 添加话题_选择参与过的话题=0x7f0a00fb;
	public static final int 添加话题_选择推荐话题=0x7f0a00fc;
	/**
	 * Indices in this group cross the 8-bit boundary: 0x00ff is followed by 0x0100. The entry
	 * index is a full 16-bit field, so the type byte 0x0a stays unchanged.
	 */
	public static final int 游客模式_取消按钮=0x7f0a00fd;
	public static final int 游客模式_确定=0x7f0a00fe;
	public static final int 游客模式_确认_绑定手机号第一页=0x7f0a00ff;
	public static final int 游客模式_确认_绑定手机号第三页=0x7f0a0100;
	public static final int 游客模式_确认_绑定手机号第三页_完成按钮=0x7f0a0101;
	public static final int 游客模式_确认_绑定手机号第二页=0x7f0a0102;
	/**
	 * The index jumps from 0x0102 to 0x010f. This again shows that IDs cannot be computed from a
	 * neighbour. Here 0x010f is decimal 271.
	 */
	public static final int 用户秀_举报=0x7f0a010f;
	public static final int 登录_密码重置页_点击获取验证码=0x7f0a0110;
	public static final int 登录_密码重置页_点击重新获取=0x7f0a0111;
	public static final int 登录页_qq登录=0x7f0a0112;
	public static final int 登录页_微信登录=0x7f0a0113;
	public static final int 登录页_微博登录=0x7f0a0114;
	public static final int 登录页_忘记密码=0x7f0a0115;
	public static final int 登录页_登录操作=0x7f0a0116;
	/**
	 * These names begin with a single shared character. The ID column keeps going from 0x0117
	 * upward with no relation to how short the name is.
	 */
	public static final int 秀_点击图片_视频=0x7f0a0117;
	public static final int 秀_点击地理位置=0x7f0a0118;
	public static final int 秀_点击展开全部文本内容=0x7f0a0119;
	public static final int 秀_点击查看所有评论=0x7f0a011a;
	public static final int 秀_点击活动标签=0x7f0a011b;
	public static final int 秀_点击秀文本内容=0x7f0a011c;
	public static final int 秀_点击评论内容=0x7f0a011d;
	public static final int 秀_点击评论用户昵称=0x7f0a011e;
	public static final int 秀_点击话题标签=0x7f0a011f;
	/**
	 * This prefix extends the one just above with extra characters before the first underscore. It
	 * is a different field family even though the two look alike.
	 */
	public static final int 秀发布_发布页_点击删除话题标签=0x7f0a0120;
	public static final int 秀发布_发布页_点击查看图片=0x7f0a0121;
	public static final int 秀发布_发布页_点击添加地理位置=0x7f0a0122;
	public static final int 秀发布_发布页_点击添加话题=0x7f0a0123;
	/**
	 * The last ID in this run, 0x012c, is followed by 0x0143 on the next group. That is one more
	 * spot where the index sequence is not contiguous.
	 */
	public static final int 秀详情_点击发送评论=0x7f0a0124;
	public static final int 秀详情_点击图片_视频=0x7f0a0125;
	public static final int 秀详情_点击地理位置=0x7f0a0126;
	public static final int 秀详情_点击更多=0x7f0a0127;
	public static final int 秀详情_点击活动标签=0x7f0a0128;
	public static final int 秀详情_点击评论内容=0x7f0a0129;
	public static final int 秀详情_点击评论用户昵称=0x7f0a012a;
	public static final int 秀详情_点击评论输入框=0x7f0a012b;
	public static final int 秀详情_点赞=0x7f0a012c;
	/**
	 * Worked example: 0x7f0a0143 has entry index 0x0143, which is 256 + 64 + 3 = 323.
	 */
	public static final int 聊天列表_点击用户=0x7f0a0143;
	public static final int 聊天页_互动提醒页=0x7f0a0144;
	public static final int 聊天页_互动提醒页_查看被点赞页=0x7f0a0145;
	public static final int 聊天页_互动提醒页_查看评论页=0x7f0a0146;
	public static final int 聊天页_互动提醒页_点击点赞=0x7f0a0147;
	public static final int 聊天页_互动提醒页_点击评论=0x7f0a0148;
	public static final int 聊天页_普通聊天=0x7f0a0149;
	public static final int 聊天页_聊天窗口_发语音=0x7f0a014a;
	public static final int 聊天页_聊天窗口_相册=0x7f0a014b;
	public static final int 聊天页_聊天窗口_相机=0x7f0a014c;
	public static final int 聊天页_聊天窗口_表情_发emoji表情=0x7f0a014d;
	public static final int 聊天页_聊天窗口_表情_发形象物表情=0x7f0a014e;
	/**
	 * The shortest name in this group comes first and longer extensions follow it. Each has its
	 * own ID from 0x014f to 0x0156.
	 */
	public static final int 被别人访问的主页=0x7f0a014f;
	public static final int 被别人访问的主页_Ta喜欢_加tag=0x7f0a0150;
	public static final int 被别人访问的主页_关注=0x7f0a0151;
	public static final int 被别人访问的主页_兴趣秀=0x7f0a0152;
	public static final int 被别人访问的主页_取消关注=0x7f0a0153;
	public static final int 被别人访问的主页_打招呼=0x7f0a0154;
	public static final int 被别人访问的主页_打招呼_发布打招呼=0x7f0a0155;
	public static final int 被别人访问的主页_打招呼_取消打招呼=0x7f0a0156;
	public static final int 话题列表_参与按钮=0x7f0a0157;
	public static final int 进入心过页按钮=0x7f0a0158;
	/**
	 * Some names in this family contain a capitalised or ASCII word, such as Ta elsewhere. These
	 * must be matched exactly, because the identifier is case-sensitive.
	 */
	public static final int 遇见_丘比特_配对成功页=0x7f0a0159;
	public static final int 遇见_丘比特页=0x7f0a015a;
	public static final int 遇见_丘比特页_不喜欢按钮_左滑动=0x7f0a015b;
	public static final int 遇见_丘比特页_互相喜欢弹框_加关注=0x7f0a015c;
	public static final int 遇见_丘比特页_互相喜欢弹框_开始聊天=0x7f0a015d;
	public static final int 遇见_丘比特页_互相喜欢弹框_继续看看=0x7f0a015e;
	public static final int 遇见_丘比特页_喜欢按钮_右滑动=0x7f0a015f;
	public static final int 遇见_丘比特页_心过=0x7f0a0160;
	/**
	 * Entries from here to the end of the list still use type byte 0x0a. That remains true even as
	 * the index climbs past 0x0160.
	 */
	public static final int 遇见_发现页=0x7f0a0161;
	public static final int 遇见_发现页_点击丘比特=0x7f0a0162;
	public static final int 遇见_发现页_点击搜索=0x7f0a0163;
	public static final int 遇见_发现页_点击语音群聊=0x7f0a0164;
	public static final int 遇见_发现页_点击趣友=0x7f0a0165;
	public static final int 遇见_发现页_点击附近=0x7f0a0166;
	public static final int 遇见_帖子_点击发布用户头像_昵称=0x7f0a0167;
	public static final int 遇见_帖子_点击帖子=0x7f0a0168;
	public static final int 遇见_帖子_点击话题标签=0x7f0a0169;
	public static final int 遇见_搜索=0x7f0a016a;
	public static final int 遇见_搜索_点击兴趣=0x7f0a016b;
	public static final int 遇见_搜索_点击帖子=0x7f0a016c;
	public static final int 遇见_搜索_点击用户=0x7f0a016d;
	public static final int 遇见_活动_点击发布用户头像_昵称=0x7f0a016e;
	public static final int 遇见_活动_点击活动=0x7f0a016f;
	public static final int 遇见_活动_点击活动标签=0x7f0a0170;
	public static final int 遇见_点击发现=0x7f0a0171;
	public static final int 遇见_点击在一起=0x7f0a0172;
	public static final int 遇见_点击更多=0x7f0a0173;
	public static final int 遇见_点击相机=0x7f0a0174;
	public static final int 遇见_相机页=0x7f0a0175;
	public static final int 遇见_相机页_点击相册=0x7f0a0176;
	public static final int 遇见_相机页_点击相机=0x7f0a0177;
	public static final int 遇见_语音群聊页=0x7f0a0178;
	public static final int 遇见_语音群聊页_免提=0x7f0a0179;
	/**
	 * These are some of the longest identifiers in the class. Java puts no practical length limit
	 * on field names, so they compile as written.
	 */
	public static final int 遇见_语音群聊页_右滑动回到上一个话题_或者点击心=0x7f0a017a;
	public static final int 遇见_语音群聊页_左滑动切换话题_或者点击交叉=0x7f0a017b;
	public static final int 遇见_语音群聊页_挂起=0x7f0a017c;
	public static final int 遇见_语音群聊页_换一个房间=0x7f0a017d;
	public static final int 遇见_语音群聊页_进入失败=0x7f0a017e;
	public static final int 遇见_语音群聊页_退出=0x7f0a017f;
	/**
	 * In the tag-based names below, the lowercase Latin segment is part of the identifier, and a
	 * capitalised Tag would be a different, undeclared name.
	 */
	public static final int 遇见_趣友页=0x7f0a0180;
	public static final int 遇见_趣友页_tag详情页=0x7f0a0181;
	public static final int 遇见_趣友页_tag详情页_关注=0x7f0a0182;
	public static final int 遇见_趣友页_tag详情页_去Ta空间=0x7f0a0183;
	public static final int 遇见_趣友页_tag详情页_取消添加=0x7f0a0184;
	public static final int 遇见_趣友页_tag详情页_打招呼=0x7f0a0185;
	public static final int 遇见_趣友页_tag详情页_添加tag=0x7f0a0186;
	public static final int 遇见_附近页=0x7f0a0187;
	public static final int 遇见_附近页_加关注=0x7f0a0188;
	public static final int 遇见_附近页_去Ta空间=0x7f0a0189;
	public static final int 遇见_附近页_打招呼=0x7f0a018a;
	public static final int 遇见_附近页_清除地理位置并退出=0x7f0a018b;
	/**
	 * This shorter name and its extensions get the IDs 0x018c through 0x0197, one per field.
	 */
	public static final int 遇见页=0x7f0a018c;
	public static final int 遇见页_圈子话题=0x7f0a018d;
	public static final int 遇见页_用户秀=0x7f0a018e;
	public static final int 遇见页_用户秀_点击发布人的头像=0x7f0a018f;
	public static final int 遇见页_用户秀_点分享=0x7f0a0190;
	public static final int 遇见页_用户秀_点分享_qq好友=0x7f0a0191;
	public static final int 遇见页_用户秀_点分享_qq空间=0x7f0a0192;
	public static final int 遇见页_用户秀_点分享_微信好友=0x7f0a0193;
	public static final int 遇见页_用户秀_点分享_微信朋友圈=0x7f0a0194;
	public static final int 遇见页_用户秀_点分享_微博=0x7f0a0195;
	public static final int 遇见页_用户秀_点赞=0x7f0a0196;
	public static final int 遇见页_用户秀_评论=0x7f0a0197;
	/**
	 * The final entries run to 0x7f0a0199, whose index is 0x0199 = 409, the largest index in the
	 * class. New fields would need numbers that clash with none of these.
	 */
	public static final int 配对成功页=0x7f0a0198;
	public static final int 配对成功页_点击进入个人空间=0x7f0a0199;

	/**
	 * The private constructor means no instance of this class can be created from outside it, and
	 * callers only ever read the static constants.
	 */
	private R$integer()
	{
	}
}
