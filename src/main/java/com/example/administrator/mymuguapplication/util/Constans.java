/*
 * Holds the server endpoint URLs the app calls, each a public static string made by appending a
 * script path and route to the base address IP. The base is read from the portal.ip system
 * property when the class first loads, and every other field is built from it once at that moment.
 * The fields are not final, so code can reassign any of them, but changing IP afterwards leaves
 * the already-built URLs unchanged.
 */
package com.example.administrator.mymuguapplication.util;

public class Constans {
    /**
     * Read only once, at class initialization, so the property has to be set before any code first
     * touches Constans; the default applies when it is absent.
     */
    public static String IP=System.getProperty("portal.ip", "http://www.gameportal.example"); // set portal.ip to point the app at another server

    /**
     * IP must stay the first field: static initializers run in textual order and each URL copies
     * whatever IP holds at that moment, so the concatenation is fixed from then on.
     */
    public static String SHUJU=IP+"/phone.php?s=/phone/base/recommend.html";   //首页数据
    public static String COMPUTER_DATA=IP+"/phone.php?s=/phone/base/game.html";   //游戏数据
    public static String Computer_new=IP+"/phone.php?s=/phone/base/game_nav.html";   //新游数据
    public static String FENLEI=IP+"/phone.php?s=/phone/base/classify.html";   //分类数据
    public static String LIBAO=IP+"/phone.php?s=/phone/base/gift.html";//礼包数据
    public static String ZHIXUN=IP+"/phone.php?s=/phone/base/information.html";//资讯数据
    public static String USER_ZHUCE=IP+"/phone.php?s=/phone/base/user_register.html"; //普通用户注册接口
    public static String CHECK_ACCOUNT=IP+"/phone.php?s=/phone/base/check_account.html"; //检查用户名是否存在
    public static String CHECK_iphone=IP+"/phone.php?s=/phone/base/check_phone.html"; //检查手机号是否存在
    public static String IPHONE_YANZ=IP+"/phone.php?s=/phone/base/telsvcode.html"; //手机号进行验证
    public static String IPHONE_CODE=IP+"/phone.php?s=/phone/base/check_phonecode.html";//验证手机验证码
    public static String IPHONES=IP+"/phone.php?s=/phone/base/tel_register.html";//手机号注册
    public static String LOGIN=IP+"/phone.php?s=/phone/base/login.html";
    public static String INFO_CENTER=IP+"/phone.php?s=/phone/User/user_center.html";
    public static String CHONGZHI=IP+"/phone.php?s=/Phone/User/user_recharge.html";   //用户中心的充值
    public static String BANGDING_PINTAI=IP+"/phone.php?s=/phone/User/bindplatcoin.html";   //绑定平台币
    public static String CHONGZHI_JILU=IP+"/phone.php?s=/Phone/User/paidrecord.html";   //充值记录
    public static String XIAOFEI=IP+"/phone.php?s=/Phone/User/game_spend.html";   //消费记录
    public static String XIUGAI_PWD=IP+"/phone.php?s=/phone/User/changepwd.html";   //修改密码
    public static String KEFU=IP+"/phone.php?s=/phone/User/callcenter.html";//客服中心
    public static String ZHANNEI_MESSAGE=IP+"/phone.php?s=/Phone/User/messages.html";//站内信数据
    public static String ZHANNEI_OK=IP+"/phone.php?s=/phone/User/readed.html";//一次读取数据
    /**
     * Unlike most entries, which go through phone.php, this one goes through media.php.
     */
    public static String ZHIXUN_XIANGQING=IP+"/media.php?s=/Category/consultdetail_h5.html";//资讯详情
    /**
     * The script name here is Phone.php with a capital P, not phone.php as in the other entries.
     */
    public static String LIBAO_XIANGQING=IP+"/Phone.php?s=/Phone/base/consultdetail.html";//礼包详情
    public static String YOUXIXIANGQING=IP+"/phone.php?s=/Phone/base/game_details.html";//游戏详情
    public static String SHIMINGRENZH=IP+"/phone.php?s=/Phone/User/real_person.html";//实名认证
    public static String SFOU_RENZ=IP+"/phone.php?s=/Phone/User/real_verifypwd.html";//是否实名认证
    public static String GEREN_CENTER_LIBAO=IP+"/phone.php?s=/Phone/User/gift_list.html";//领取的礼包记录
    public static String BANGDING_IPHONE=IP+"/phone.php?s=/Phone/User/get_phone.html";//绑定手机号
    public static String BANGDING_SUCCEED=IP+"/phone.php?s=/Phone/User/Phone.html";//绑定成功
    public static String JIBANG_OLD=IP+"/phone.php?s=/Phone/User/changeph.html";//旧手机号进行更改
    public static String SOUSUO=IP+"/phone.php?s=/Phone/base/regame.html";
    public static String TUICHU=IP+"/phone.php?s=/Phone/User/logout.html";//退出
    public static String DEL_ZHAN=IP+"/phone.php?s=/Phone/User/del_letter.html";//删除站内信
    public static String READ_ZHAN=IP+"/phone.php?s=/Phone/User/allread_letter.html";//全部已读
    public static String ZHAN_NO_READ=IP+"/phone.php?s=/Phone/User/detail.html";//站内信获取数据
    public static String ZHANBEI_MESSAGE=IP+"/phone.php?s=/Phone/User/detail_readed.html";//站内信已读
    /**
     * Holds the same route as READ_ZHAN, but the two are separate fields, so reassigning one does
     * not change the other.
     */
    public static String ZHAN_ALL_READ=IP+"/phone.php?s=/Phone/User/allread_letter.html";//全部已读
    /**
     * Goes through sdk.php rather than phone.php.
     */
    public static  String ZHUFUBAO=IP+"/sdk.php?s=/Pay/alipay_pay.html";//支付宝
    public static  String UPDATEUSERNAME=IP+"/phone.php?s=/Phone/User/modify_nickname.html";
    public static  String VERSION=IP+"/phone.php?s=/phone/base/regeng.html";
    public static  String SOUSUO_NICE=IP+"/phone.php?s=/Phone/base/searchgame.html";   //最新搜索
    public static String down=IP+"/phone.php?s=/Phone/Base/down_file.html";  ///APP下载 ( 下载次数 )统计接口
    public static String INGOR_PWD=IP+"/phone.php?s=/Phone/base/forget_update.html";  ///忘记密码
    public static String HUOQUCODE=IP+"/phone.php?s=/Phone/User/gift_record.html";   //获取礼包卡密
    public static String YANZ_IPHONE=IP+"/phone.php?s=/Phone/base/forget_phone_verify.html";// 忘记密码 --> 验证手机号
    public static String IPHONE_OK=IP+"/phone.php?s=/Phone/base/forget_check_account.html";//忘记密码 --> 验证手机验证码
    public static String EMAIL_OME=IP+"/phone.php?s=/Phone/base/emailbangcheck.html"; //  邮箱重置密码
     public static String welcome=IP+"/phone.php?s=/Phone/base/welcome.html";//欢迎页接口

    public static String vension=IP+"/phone.php?s=/Phone/base/is_update.html ";//版本更新接口

    public static String jifen=IP+"/phone.php?s=/Phone/User/points_record.html"; //获取积分记录


    public static String jifenduihuan=IP+"/phone.php?s=/Phone/User/cdkey.html"; //积分兑换


    public static String duihuan_biao=IP+"/phone.php?s=/Phone/User/cdkey_record.html"; //获取积分兑换表

}
