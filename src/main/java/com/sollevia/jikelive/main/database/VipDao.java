package com.sollevia.jikelive.main.database;

import com.sollevia.jikelive.main.data.VipDBInfoBean;

import java.util.List;

/**
 * vip关联信息数据库访问接口
 */
public interface VipDao {
    /**
     * 获取所有VIP关联信息
     */
    List<VipDBInfoBean> getVipsByRid(int rid);

    /**
     * 获取即将到期的VIP关联信息
     * @param rid 需要查询的用户
     * @param expire_time endTime 与 time 之差的上限
     */
    List<VipDBInfoBean> getExpiringVips(int rid, long expire_time);


    /**
     * 获取指定channal_id的VIP关联信息
     * @param rid 需要查询的用户
     * @param channalId 关联id
     */
    List<VipDBInfoBean> getVipsByChannel(int rid, String channalId);

    /**
     *  移除指定id的VIP关联信息
     */
    void deleteVip(int rid, int id);

    /**
     * 添加VIP关联信息
     */
    void insertVips(final List<VipDBInfoBean> vips);

    /**
     * 获取有效的VIP关联信息列表
     */
    List<VipDBInfoBean> getValidVips(int rid);

    /**
     * 按照到期时间顺序排列vip关联信息
     */
    List<VipDBInfoBean> getVipsOrderedByEndTime(int rid);

    /**
     * 删除指定用户的关联信息
     */
    void deleteVipsByRid(int rid);
}
