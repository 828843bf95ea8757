/*
 * Login result: rid, token, account, password, a VIP list and region info.
 */
package com.sollevia.jikelive.main.data;

import java.util.List;

public class LoginUserInfo {

    public int rid;
    public String token;
    public String account;
    public String password;
    public List<VipInfo> vip;
    public RegionInfo regInfo;
}
