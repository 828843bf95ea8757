/*
 * Login response that holds a flag, VIP records and region info.
 */
package com.sollevia.jikelive.main.data;

import java.util.List;

/**
 * 差异化登录实体类
 */
public class DiffLoginBean {

    public int flag;
    public List<VipDBInfoBean> vip;
    public RegionInfo regInfo;
}
