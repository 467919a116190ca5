/*
 * Holds the app-wide constants: the base service hosts, a few shared request values, the relative
 * API paths in URL and the message-bus tags in BUS_KEY. Because BConstants is a Kotlin object, its
 * var fields are single process-wide values that any caller can reassign at runtime. The
 * activities read the protocol links when a click happens and use the bus tags both to post events
 * and to subscribe to them. The tags and paths are const val, so they are inlined at compile time
 * and can be used as annotation arguments.
 */
package com.melmenia.lib_base.constants

object BConstants {

    const val TEST_URL = ""
    const val RELEASE_URL = "http://service-a.example"
    const val RELEASE_NEW_URL = "http://service-b.example"
    const val RELEASE_NEW_URL_LOCAL = "http://10.0.1.130:18182"

    //公共的参数
    var AGENT_CODE = "cps001"
    /**
     * A var with no const, so it can be filled in at runtime; every reader sees the latest
     * assignment because the object has only one instance.
     */
    var DEVICE_ID = ""
    const val APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * LoginActivity reads this value and PRIVACY_PROTOCOL each time a protocol link is tapped, so
     * a reassignment takes effect on the next tap.
     */
    var USER_PROTOCOL = "http://docs.example/user"
    var BOX_INDEX = 5
    var PRIVACY_PROTOCOL = "http://docs.example/PrivacyView"

    /**
     * Every entry is a relative path beginning with a slash, meant to be joined to one of the base
     * hosts above.
     */
    object URL {

        const val BOX_LIST = "/box-api/boxIndex/box-list"

        //登录
        const val SEND_CODE = "/h5/pass/sendCode"
        const val LOGIN = "/h5/pass/login"
        const val USER_INFO = "/h5/userInfo"

        //地址管理 1﹥新增地址 2﹥编辑地址 3﹥删除地址 4﹥获取地址列表
        const val ADD_ADDRESS = "/box-api/blindbox/user-address/add"
        const val EDIT_ADDRESS = "/box-api/blindbox/user-address/update"
        const val DELETE_ADDRESS = "/box-api/blindbox/user-address/delete"
        const val RECEIVER_ADDRESS = "/box-api/blindbox/user-address/list"

        //用户中心 首页 banner
        const val OBTAIN_HOME_BANNER = "/h5/pass/index/gameList"
        const val OBTAIN_RESERVATION_LIST = "/h5/pass/gameShipinList"
        const val OBTAIN_OPEN_SERVER_LIST = "/h5/pass/gameOpenServiceList"
        const val ADD_RESERVATION = "/h5/add/gameShipinYuyue"
        const val RESERVATION_DETAIL = "/h5/gameShipinDetail"
        const val OBTAIN_PROMOTION = "/h5/myPromotionInfo"
        const val OBTAIN_PLAYED_GAME = "/h5/playedGameList"
        const val OBTAIN_DOWNLOAD_URL = "/h5/gameDownloadUrl"
        const val OBTAIN_AWARD_TASK_LIST = "/h5/myTaskList"
        const val RECEIVER_AWARD_TASK = "/h5/getIntegral/"//领取积分
        const val OBTAIN_INTEGRAL_RECORD = "/api/h5/myTaskLogList"
        const val CHANGE_AMOUNT = "/h5/part-transaction/updateMoney"
        const val OFF_THE_SHELF = "/h5/part-transaction/soldOut"
        const val WELFARE_CODE_EXCHANGE = "/h5/member/pay/vipCode"

        //我的奖品
        const val MY_PRIZES = "/apph5/blindbox/order-product/list"
        const val VCODE_AFTER_LOGIN = "/apph5/blindbox/game-pay/getCode"
        const val PTB_CONVERT_ZS = "/apph5/blindbox/game-pay/ptbConvertDiamond"

        //回收
        const val RECYCLEING = "/apph5/blindbox/order-product/recycle"

        //地区列表
        const val PROVINCE_LIST = "/sys-region/province"
        const val AREA_LIST = "/sys-region/getchildren"

        //支付
        const val PAY = "/box-api/blindbox/index/open-box"
        const val PAY_INFO = "/box-api/blindbox/index/boxInfo"
        const val OBTAIN_WALLET_RECORD = "/h5/my/ptbPayList"
        const val PAY2 = "/h5/member/pay/aliInvoking"
        const val FREE_PLAY_LIST ="/box-api/boxIndex/box-demo-list"
        const val FREE_PLAY_RESULT ="/box-api/boxIndex/box-demo-random-win"

        //app版本升级接口
        const val CHECK_UPDATE = "/appUpgrade/android"

    }

    object SP_KEY {


    }

    object PARAM_KEY {


    }

    object BUS_KEY {
        const val BUS_KEY_GRANT_PRIVACY = "grant_privacy"
        const val CLOSE_RESULT = "close_result_page"
        const val LOGIN_SUCCESS = "login_success"
        const val LOGOUT_SUCCESS = "logout_success"
        const val EDIT_AVATAR = "edit_avatar"
        const val EDIT_NICK_NAME = "edit_nick_name"
        const val APK_DOWNLOAD_COMPLETE_FOR_UPDATE = "apk_download_complete_for_update"
        const val HOME_SWITCH_NAV = "home_switch_nav"
        const val REAL_NAME_SUCCESS = "real_name_success"
        const val REFRESH_DIAMOND = "refresh_diamond"


    }

    /**
     * Sits directly on BConstants rather than inside URL, so it is referenced as
     * BConstants.UPLOAD_FILE.
     */
    const val UPLOAD_FILE = "/boxad/file/uploadFileToAliyun"

}
