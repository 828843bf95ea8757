/*
 * Login response holder with account and profile fields, a token and flags, plus the user's VIP
 * entries and region info.
 */
package com.sollevia.jikelive.main.data;

import java.util.List;

public class UserLoginData {
    public int rid;
    public String account;
    public String password;
    public String header;
    public int sex;
    public String birthday;
    public String nickName;
    public int flag;
    public String token;
    public int issetPwd;
    public String userName;
    public List<VipDBInfoBean> vip;
    public Region regInfo;
}
