/*
 * Plain holder for a user's profile fields, with no behavior of its own.
 */
package com.sollevia.jikelive.main.data;

public class UserInfoData {
    public int rid;
    public String phoneNum;
    public String nickName;
    public int gender;
    public String birthday;
    public String portrait;

}
