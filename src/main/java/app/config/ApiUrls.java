/*
 * Holds the server's endpoint and page addresses as public static strings. Each one adds a fixed
 * path to a single base address, taken from the gout.server system property or from a local
 * default. Beside them sit mutable static fields for the session token, push key, app version and
 * a bound device's codes, which any class can read or overwrite. No field is final and there are
 * no methods: the class initializer builds every value once, when the class is first used.
 */
package app.config;

/**
 * The server's endpoint and page URLs on one base address (system property "gout.server"), and the session
 * and bound-device state.
 */
public class ApiUrls {
    /**
     * Read once at class initialization. Setting the property after the class has loaded changes
     * nothing, because every URL below is already built from the old value.
     */
    public static String baseUrl = System.getProperty("gout.server", "http://127.0.0.1:8360");

    /**
     * Process-wide state shared through static fields; all of them start as empty strings except
     * appVersion, which starts as "1".
     */
    public static String token = "";
    public static String pushKey = "";
    public static String appVersion = "1";
    /**
     * bluetoothCode, snCode, nsyDeviceId, nsyUrl, bindCode and boundCode hold bound-device state
     * beside the session fields; nothing in this class links them or clears them.
     */
    public static String bluetoothCode = "";
    public static String snCode = "";
    public static String nsyDeviceId = "";
    public static String nsyUrl = "";
    public static String bindCode = "";
    public static String boundCode = "";

    /**
     * Each constant is built by plain concatenation during class initialization, in textual order.
     * If baseUrl were declared below these lines it would still be null here, and every path would
     * start with "null".
     */
    public static String SEND_VERIFY_CODE = baseUrl + "/user/sendCode";
    public static String LOGIN = baseUrl + "/user/login";
    public static String SDK_LOGIN = baseUrl + "/user/oneTapLogin";
    public static String SAVE_PROFILE = baseUrl + "/user/saveProfile";
    public static String CHECK_INVITE_CODE = baseUrl + "/user/bindWechat";
    public static String userCountUrl = baseUrl + "/user/counts";
    public static String SETTINGS = baseUrl + "/user/settings";
    public static String SET_SWITCH_STATE = baseUrl + "/user/setSwitch";
    public static String SET_REMINDER_SWITCH_URL = baseUrl + "/user/setReminderSwitch";
    public static String VERIFY_PHONE = baseUrl + "/user/verifyPhone";
    public static String CHANGE_PHONE = baseUrl + "/user/changePhone";
    public static String CANCEL_ACCOUNT = baseUrl + "/user/cancel";
    public static String REVOKE_PRIVACY = baseUrl + "/user/revokePrivacy";
    public static String SUBMIT_ADVICE = baseUrl + "/user/advice";

    public static String checkVersionUrl = baseUrl + "/app/version";
    public static String checkUpdateUrl = baseUrl + "/app/checkUpdate";
    public static String UPLOAD_FILE = baseUrl + "/file/upload";

    public static String homeDataUrl = baseUrl + "/home/data";
    public static String QR_CODE = baseUrl + "/home/qrCode";
    public static String BANNER_LIST = baseUrl + "/home/banners";

    public static String FOOD_LIST = baseUrl + "/food/list";
    /**
     * Names in this group do not always match their paths: foodListUrl points at /food/detail and
     * GET_FOOD at /food/collect, so choose by the path.
     */
    public static String foodListUrl = baseUrl + "/food/detail";
    public static String GET_FOOD = baseUrl + "/food/collect";
    public static String VOTE_FOOD = baseUrl + "/food/vote";
    public static String LIST_TYPE_1_URL = baseUrl + "/food/collected";
    public static String LIST_TYPE_2_URL = baseUrl + "/food/history";
    public static String HOT_SEARCH_FOODS_URL = baseUrl + "/food/hotList";
    public static String foodNameSearchUrl = baseUrl + "/food/suggest";
    public static String includedFoodUrl = baseUrl + "/food/request";
    public static String foodRecoveryUrl = baseUrl + "/food/errorReport";
    public static String commentsUrl = baseUrl + "/food/comments";

    public static String searchAllUrl = baseUrl + "/search/all";
    public static String hotKeysUrl = baseUrl + "/search/hotKeys";
    /**
     * hotKeysUrl and HOT_WORDS are two separate search paths, not aliases of each other.
     */
    public static String HOT_WORDS = baseUrl + "/search/hotWords";

    /**
     * Replies come in three families, food, bbs and drug. listUrlDefault, listUrlType1 and
     * listUrlType2 read them in that order, and replyCommentUrl posts to the drug family.
     */
    public static String foodCommentUrl = baseUrl + "/comment/food/reply";
    public static String bbsCommentUrl = baseUrl + "/comment/bbs/add";
    public static String replyCommentUrl = baseUrl + "/comment/drug/add";
    public static String listUrlDefault = baseUrl + "/comment/food/replies";
    public static String listUrlType1 = baseUrl + "/comment/bbs/replies";
    public static String listUrlType2 = baseUrl + "/comment/drug/replies";
    /**
     * Three separate reaction paths: like and praise act on a comment, and likeReply acts on a
     * reply.
     */
    public static String LIKE_COMMENT = baseUrl + "/comment/like";
    public static String PRAISE_COMMENT = baseUrl + "/comment/praise";
    public static String LIKE_REPLY_COMMENT = baseUrl + "/comment/likeReply";

    public static String PUBLISH_POST = baseUrl + "/bbs/publish";
    public static String REPLY_POST = baseUrl + "/bbs/answer";
    public static String bbsInfoUrl = baseUrl + "/bbs/detail";
    public static String BBS_ACTIVE = baseUrl + "/bbs/react";
    public static String BBS_INFO = baseUrl + "/bbs/collect";
    public static String BBS_REPORT = baseUrl + "/bbs/report";
    public static String QA_INFO = baseUrl + "/bbs/question";
    /**
     * POST_LIST resolves to /bbs/search and MESSAGE_LIST to /bbs/userPosts. BBS_INFO is the
     * collect action; the detail path is bbsInfoUrl.
     */
    public static String POST_LIST = baseUrl + "/bbs/search";
    public static String QA_JX_LIST = baseUrl + "/bbs/featured";
    public static String ALL_QA_LIST = baseUrl + "/bbs/questions";
    public static String MY_QA_LIST = baseUrl + "/bbs/mine";
    public static String MY_FOLLOW_LIST = baseUrl + "/bbs/followed";
    public static String MESSAGE_LIST = baseUrl + "/bbs/userPosts";
    /**
     * Specials live under /special: themeList lists them, QA_THEME_LIST is one special's detail,
     * and SPECIAL_UPLOAD records a click.
     */
    public static String themeList = baseUrl + "/special/list";
    public static String QA_THEME_LIST = baseUrl + "/special/detail";
    public static String SPECIAL_UPLOAD = baseUrl + "/special/click";

    public static String messageSummaryUrl = baseUrl + "/msg/summary";
    public static String likeCollectMsgUrl = baseUrl + "/msg/likes";
    public static String commentMsgUrl = baseUrl + "/msg/comments";
    public static String followMsgUrl = baseUrl + "/msg/follows";
    public static String systemMsgUrl = baseUrl + "/msg/system";
    /**
     * SHARE_URL resolves to the unread-count path of the message group.
     */
    public static String SHARE_URL = baseUrl + "/msg/unreadCount";
    public static String MSG_READ_ALL = baseUrl + "/msg/readAll";

    /**
     * Uric records use /uric, except RECORD_DATE_LIST, which sits under /record.
     */
    public static String uaRecordSaveUrl = baseUrl + "/uric/save";
    public static String uaRecordAddUrl = baseUrl + "/uric/add";
    public static String DELETE_ACID = baseUrl + "/uric/delete";
    public static String ACID_DETAIL = baseUrl + "/uric/detail";
    public static String ACID_LIST = baseUrl + "/uric/range";
    public static String RECORD_LIST = baseUrl + "/uric/list";
    public static String DAILY_RECORDS = baseUrl + "/uric/trend";
    public static String RECORD_DATE_LIST = baseUrl + "/record/dates";

    public static String SAVE_BSCR = baseUrl + "/bscr/save";
    public static String DELETE_BSCR = baseUrl + "/bscr/delete";
    public static String BSCR_DETAIL = baseUrl + "/bscr/detail";
    /**
     * DAILY_DATA and DAILY_LIST are the bscr trend and list paths, while DAILY_RECORDS is the uric
     * trend.
     */
    public static String DAILY_DATA = baseUrl + "/bscr/trend";
    public static String DAILY_LIST = baseUrl + "/bscr/list";

    /**
     * Base info has separate add and update paths for the summary and for its detail; PROFILE is
     * the plain baseInfo path.
     */
    public static String healthOverviewUrl = baseUrl + "/health/overview";
    public static String PROFILE = baseUrl + "/health/baseInfo";
    public static String addBaseInfoUrl = baseUrl + "/health/baseInfo/add";
    public static String updateBaseInfoUrl = baseUrl + "/health/baseInfo/update";
    public static String addBaseInfoDetailUrl = baseUrl + "/health/baseInfo/addDetail";
    public static String updateBaseInfoDetailUrl = baseUrl + "/health/baseInfo/updateDetail";
    public static String questionListUrl = baseUrl + "/test/questions";
    public static String GOUT_TEST_SUBMIT = baseUrl + "/test/submit";
    public static String LIFE_RECORD_LIST_URL = baseUrl + "/life/list";
    public static String LIFE_RECORD_ADD = baseUrl + "/life/add";
    public static String LIFE_RECORD_UPDATE = baseUrl + "/life/update";

    public static String drugTypeListUrl = baseUrl + "/drug/types";
    public static String DRUG_SEARCH = baseUrl + "/drug/suggest";
    public static String DRUG_SEARCH_URL = baseUrl + "/drug/search";
    public static String drugInfoUrl = baseUrl + "/drug/detail";
    public static String DRUG_PRICE_LIST_URL = baseUrl + "/drug/prices";

    public static String ADD_DRUG_ALERT_URL = baseUrl + "/reminder/add";
    public static String UPDATE_DRUG_ALERT_URL = baseUrl + "/reminder/update";
    public static String DELETE_DRUG_ALERT_URL = baseUrl + "/reminder/delete";
    public static String REMINDER_DETAIL = baseUrl + "/reminder/detail";
    public static String DRUG_ALERT_LIST_URL = baseUrl + "/reminder/list";
    public static String DRUG_REMINDER_LIST = baseUrl + "/reminder/today";

    /**
     * Water alert settings have separate get, add, update and switch paths, kept apart from the
     * drink record and the daily target.
     */
    public static String SAVE_DRINKING_WATER_URL = baseUrl + "/water/drink";
    public static String WATER_TARGET_URL = baseUrl + "/water/target";
    public static String drinkWaterReportUrl = baseUrl + "/water/report";
    public static String GET_WATER_ALERT_SETTING_URL = baseUrl + "/water/alert";
    public static String ADD_WATER_ALERT_URL = baseUrl + "/water/alert/add";
    public static String UPDATE_WATER_ALERT_URL = baseUrl + "/water/alert/update";
    public static String SAVE_WATER_SWITCH_URL = baseUrl + "/water/alert/switch";

    public static String urineTestInfoUrl = baseUrl + "/urine/info";
    public static String URINE_TEST_LIST_URL = baseUrl + "/urine/list";
    public static String URINE_TEST_DETAIL_URL = baseUrl + "/urine/detail";
    public static String HIS_LIST = baseUrl + "/urine/history";
    public static String URINE_CHECK_LIST = baseUrl + "/urine/diseases";
    public static String CHECK_INFO = baseUrl + "/urine/disease";

    public static String CHECK_LIST_URL = baseUrl + "/checklist/list";
    public static String CHECKLIST_DETAIL_URL = baseUrl + "/checklist/detail";
    /**
     * CHECKLIST_STATUS_URL resolves to the checklist delete path.
     */
    public static String CHECKLIST_STATUS_URL = baseUrl + "/checklist/delete";
    public static String recordListUrl = baseUrl + "/checklist/items";
    public static String CHECK_ITEM_LIST_URL = baseUrl + "/checklist/terms";
    public static String CHECKLIST_UPLOAD_URL = baseUrl + "/checklist/upload";

    /**
     * Device binding: CHECK_SN_CODE binds and flagUrl unbinds.
     */
    public static String CHECK_SN_CODE = baseUrl + "/device/bind";
    public static String myInfoUrl = baseUrl + "/device/info";
    public static String flagUrl = baseUrl + "/device/unbind";
    public static String checkUricUrl = baseUrl + "/device/uric";
    public static String saveBscrUrl = baseUrl + "/device/bscr";

    public static String activityInfoUrl = baseUrl + "/plan/activity";
    public static String uricListUrl = baseUrl + "/plan/activities";
    public static String packageUrl = baseUrl + "/plan/package";
    public static String mealTimeUrl = baseUrl + "/plan/enrol";
    public static String PUNCH_CLOCK_INFO = baseUrl + "/plan/status";
    /**
     * REMOVE_UAS resolves to /plan/drink and mealTimeUrl to /plan/enrol.
     */
    public static String REMOVE_UAS = baseUrl + "/plan/drink";
    public static String saveFoodUrl = baseUrl + "/plan/meal";
    public static String searchFoodUrl = baseUrl + "/plan/foodSearch";
    public static String foodInfoUrl = baseUrl + "/plan/mealDetail";
    public static String URIC_RECORD_LIST = baseUrl + "/plan/calendar";
    public static String URIC_SET = baseUrl + "/plan/settings";

    public static String SERVICE_AGREEMENT_URL = baseUrl + "/page/agreement";
    /**
     * An alias copies the string value at initialization; it is not a link. Reassigning
     * SERVICE_AGREEMENT_URL later leaves serviceAgreementUrl and serviceUrl on the old address,
     * and the privacy aliases behave the same way.
     */
    public static String serviceAgreementUrl = SERVICE_AGREEMENT_URL;
    public static String serviceUrl = SERVICE_AGREEMENT_URL;
    public static String PRIVACY_POLICY_URL = baseUrl + "/page/privacy";
    public static String privacyPolicyUrl = PRIVACY_POLICY_URL;
    public static String privacyUrl = PRIVACY_POLICY_URL;
    public static String disclaimerUrl = baseUrl + "/page/disclaimer";
    public static String tutorialUrl = baseUrl + "/page/meterTutorial";
    /**
     * Copies tutorialUrl's value, so both names open the same page unless one field is reassigned.
     */
    public static String nsyTutorialUrl = tutorialUrl;
    public static String shopUrl = baseUrl + "/page/shop";
}
