package com.evdarex.datacenter.http;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求数据格式
 */
public class HttpResponseBean<T> {
    /**
     * Negative codes are assigned on the client. The rest come from the server's code field.
     */
    public static final int RESPONSE_CODE_CANCEL = -1;                                      //取消请求
    public static final int RESPONSE_CODE_HTTP_EXCEPTION = -2;                              //网络错误
    public static final int RESPONSE_CODE_NEED_SEX = -100;                                  //请选择性别
    /**
     * -2 and -200 are the values HttpBuilder assigns for network failures and for other failures.
     */
    public static final int RESPONSE_CODE_UNKNOWN_EXCEPTION = -200;                         //未知异常

    /**
     * Only this value counts as success in isSuccess().
     */
    public static final int RESPONSE_CODE_SUCCESS = 0;                                      //请求成功
    public static final int RESPONSE_CODE_FAIL = 1;                                         //请求失败
    public static final int RESPONSE_CODE_PARAMS_ERROR = 2;                                 //参数错误
    public static final int RESPONSE_CODE_CAPTCHA_ERROR = 3;                                //验证码错误
    public static final int RESPONSE_CODE_AUTH_CODE_ERROR = 4;                              //授权码错误
    public static final int RESPONSE_CODE_HEADER_ERROR = 5;                                 //请求头有误
    public static final int RESPONSE_CODE_NEED_CAPTCHA = 6;                                 //需要输入验证码
    public static final int RESPONSE_CODE_ROOM_NEED_PASSWORD = 7;                           //房间需要密码
    public static final int RESPONSE_CODE_NOT_ENOUGH_MONEY = 9;                             //余额不足
    public static final int RESPONSE_CODE_PARAMS_NOT_FOUND = 400;                           //缺少参数
    public static final int RESPONSE_CODE_NOT_FOUND = 404;                                   //找不到资源
    public static final int RESPONSE_CODE_UNSUPPORTED_TYPE = 415;                           //不支持的媒体类型
    public static final int RESPONSE_CODE_SERVER_ERROR = 500;                               //服务端内部错误
    public static final int RESPONSE_CODE_TOKEN_EXPIRED = 700;                              //Token已过期
    public static final int RESPONSE_CODE_TOKEN_NOT_EXIST = 701;                            //Token不存在
    public static final int RESPONSE_CODE_AUTH_CODE_SEND_FAILED = 1001;                     //授权码发送失败
    public static final int RESPONSE_CODE_PHONE_NUMBER_WRONG = 1002;                        //手机号错误
    public static final int RESPONSE_CODE_PHONE_NUMBER_IN_USE = 1003;                       //手机号已被使用
    public static final int RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST = 1004;                    //该手机号没有注册过
    public static final int RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE = 1005;           //此账号已经绑定了其他的手机号
    public static final int RESPONSE_CODE_NEED_VERIFY = 1006;                               //请实名认证
    public static final int RESPONSE_CODE_NAME_OR_ID_INVALID = 1007;                        //实名认证姓名或身份证不符合
    public static final int RESPONSE_CODE_ROOM_NO_PERMISSION = 1008;                        //无权限进入房间
    public static final int RESPONSE_CODE_ROOM_WRONG_PASSWORD = 1009;                       //房间密码错误
    public static final int RESPONSE_CODE_ACCOUNT_UNAVAILABLE = 1010;                       //账号不可用
    public static final int RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD = 1011;           //此账号已绑定第三方账号
    public static final int RESPONSE_CODE_THIRD_ACCOUNT_IN_USE = 1012;                      //该第三方账号已经被其他用户绑定
    public static final int RESPONSE_CODE_FRIEND_ALREADY_EXIST = 1013;                      //对方已经是您的好友
    public static final int RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST = 1014;                //您已经申请过了
    public static final int RESPONSE_CODE_ROOM_NOT_OPEN = 1015;                             //房间未开启
    /**
     * 10 and 11, like 700 and 701, make the converters post NeedCertify, NeedUpgrade and
     * TokenInvalid events.
     */
    public static final int RESPONSE_CODE_NEED_CERTIFY = 10;                                //需要实名认证
    public static final int RESPONSE_CODE_NEED_UPGRADE = 11;                                //需要升级
    public static final int RESPONSE_CODE_KICK = 12;                                        //被踢出

    /**
     * Maps a code to a string resource id. It is filled once in the static block and only read
     * afterwards. Codes without an entry, such as 10, 11, 12 and the negatives, fall back to the
     * generic failure text.
     */
    private static final Map<Integer, Integer> CODE_MESSAGES = new HashMap<>();
    static {
        CODE_MESSAGES.put(RESPONSE_CODE_FAIL, R.string.datacenter_http_code_failed);
        CODE_MESSAGES.put(RESPONSE_CODE_PARAMS_ERROR, R.string.datacenter_http_code_params_error);
        CODE_MESSAGES.put(RESPONSE_CODE_CAPTCHA_ERROR, R.string.datacenter_http_code_captcha_error);
        CODE_MESSAGES.put(RESPONSE_CODE_AUTH_CODE_ERROR, R.string.datacenter_http_code_auth_code_error);
        CODE_MESSAGES.put(RESPONSE_CODE_HEADER_ERROR, R.string.datacenter_http_code_header_error);
        CODE_MESSAGES.put(RESPONSE_CODE_NEED_CAPTCHA, R.string.datacenter_http_code_need_captcha);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NEED_PASSWORD, R.string.datacenter_http_code_room_need_password);
        CODE_MESSAGES.put(RESPONSE_CODE_NOT_ENOUGH_MONEY, R.string.datacenter_http_code_not_enough_money);
        CODE_MESSAGES.put(RESPONSE_CODE_PARAMS_NOT_FOUND, R.string.datacenter_http_code_params_not_found);
        CODE_MESSAGES.put(RESPONSE_CODE_NOT_FOUND, R.string.datacenter_http_code_not_found);
        CODE_MESSAGES.put(RESPONSE_CODE_UNSUPPORTED_TYPE, R.string.datacenter_http_code_unsupported_type);
        CODE_MESSAGES.put(RESPONSE_CODE_SERVER_ERROR, R.string.datacenter_http_code_server_error);
        CODE_MESSAGES.put(RESPONSE_CODE_TOKEN_EXPIRED, R.string.datacenter_http_code_token_expired);
        CODE_MESSAGES.put(RESPONSE_CODE_TOKEN_NOT_EXIST, R.string.datacenter_http_code_token_not_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_AUTH_CODE_SEND_FAILED, R.string.datacenter_http_code_auth_code_send_failed);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_WRONG, R.string.datacenter_http_code_phone_number_wrong);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_IN_USE, R.string.datacenter_http_code_phone_number_in_use);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST, R.string.datacenter_http_code_phone_number_not_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE, R.string.datacenter_http_code_account_already_linked_to_phone);
        CODE_MESSAGES.put(RESPONSE_CODE_NEED_VERIFY, R.string.datacenter_http_code_need_verify);
        CODE_MESSAGES.put(RESPONSE_CODE_NAME_OR_ID_INVALID, R.string.datacenter_http_code_name_or_id_invalid);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NO_PERMISSION, R.string.datacenter_http_code_room_no_permission);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_WRONG_PASSWORD, R.string.datacenter_http_code_room_wrong_password);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_UNAVAILABLE, R.string.datacenter_http_code_account_unavailable);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD, R.string.datacenter_http_code_account_already_linked_to_third);
        CODE_MESSAGES.put(RESPONSE_CODE_THIRD_ACCOUNT_IN_USE, R.string.datacenter_http_code_third_account_in_use);
        CODE_MESSAGES.put(RESPONSE_CODE_FRIEND_ALREADY_EXIST, R.string.datacenter_http_code_fried_already_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST, R.string.datacenter_http_code_fried_apply_already_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NOT_OPEN, R.string.datacenter_http_code_room_not_open);
    }

    /**
     * This is a source-retention lint check only. Gson sets the field by reflection, so any int
     * can arrive at runtime.
     */
    @IntDef({  RESPONSE_CODE_CANCEL,
            RESPONSE_CODE_HTTP_EXCEPTION,
            RESPONSE_CODE_FAIL,
            RESPONSE_CODE_PARAMS_ERROR,
            RESPONSE_CODE_CAPTCHA_ERROR,
            RESPONSE_CODE_AUTH_CODE_ERROR,
            RESPONSE_CODE_HEADER_ERROR,
            RESPONSE_CODE_NEED_CAPTCHA,
            RESPONSE_CODE_ROOM_NEED_PASSWORD,
            RESPONSE_CODE_NOT_ENOUGH_MONEY,
            RESPONSE_CODE_PARAMS_NOT_FOUND,
            RESPONSE_CODE_NOT_FOUND,
            RESPONSE_CODE_UNSUPPORTED_TYPE,
            RESPONSE_CODE_SERVER_ERROR,
            RESPONSE_CODE_TOKEN_EXPIRED,
            RESPONSE_CODE_TOKEN_NOT_EXIST,
            RESPONSE_CODE_AUTH_CODE_SEND_FAILED,
            RESPONSE_CODE_PHONE_NUMBER_WRONG,
            RESPONSE_CODE_PHONE_NUMBER_IN_USE,
            RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST,
            RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE,
            RESPONSE_CODE_NEED_VERIFY,
            RESPONSE_CODE_NAME_OR_ID_INVALID,
            RESPONSE_CODE_ROOM_NO_PERMISSION,
            RESPONSE_CODE_ROOM_WRONG_PASSWORD,
            RESPONSE_CODE_ACCOUNT_UNAVAILABLE,
            RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD,
            RESPONSE_CODE_THIRD_ACCOUNT_IN_USE,
            RESPONSE_CODE_FRIEND_ALREADY_EXIST,
            RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST,
            RESPONSE_CODE_ROOM_NOT_OPEN,
            RESPONSE_CODE_NEED_CERTIFY,
            RESPONSE_CODE_NEED_UPGRADE,
            RESPONSE_CODE_KICK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseCode {
    }

    /**
     * The field names are the JSON keys Gson reads, so renaming them breaks parsing.
     */
    @ResponseCode
    private int code;
    private String message;
    private T data;

    public void setCode(@ResponseCode int code) {
        this.code = code;
    }

    @ResponseCode
    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * A missing code stays at the int default of 0, so a body like {} counts as success with null
     * data.
     */
    public boolean isSuccess() {
        return code == RESPONSE_CODE_SUCCESS;
    }

    @NonNull
    @Override
    public String toString() {
        // A null message is printed as empty text.
        String msg = (message == null ? "" : message);
        return super.toString() + "code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }

    /**
     * Requires the app context from Utils to be set up. Unknown codes get the generic failure
     * text.
     */
    public static String getCodeMessage(@ResponseCode int code) {
        Integer message = CODE_MESSAGES.get(code);
        if (message == null) {
            message = R.string.datacenter_http_code_failed;
        }
        return Utils.getApp().getString(message);
    }
}
