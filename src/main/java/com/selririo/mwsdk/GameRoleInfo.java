/*
 * Plain data holder for a game role's identity, server, level, VIP and balance details, with
 * public mutable fields and no checks. Levels and balance are strings, while both times are longs.
 */
package com.selririo.mwsdk;

public class GameRoleInfo {

    /**
     * 角色id
     */
    public String roleId;
    /**
     * 角色名
     */
    public String roleName;
    /**
     * 角色等级
     */
    public String roleLevel;
    /**
     * 服务器id
     */
    public String serverId;
    /**
     * 服务器名称
     */
    public String serverName;
    /**
     * VIP等级
     */
    public String vipLevel;
    /**
     * 角色余额
     */
    public String roleBalance;
    /**
     * 联盟名称（帮会名称）
     */
    public String partyName;
    /**
     * 角色创建时间
     */
    public long roleCreateTime;
    /**
     * 角色等级提升时间
     */
    public long roleLevelUpTime;
    /**
     * 数据类型
     */
    public int dataType;
}
