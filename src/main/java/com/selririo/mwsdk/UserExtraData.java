/*
 * Mutable bean carrying the role data the game reports. Each field is set independently through
 * its own setter, with no validation and no defaults, so unset strings stay null and dataType
 * stays 0 until set. toString is the one place that reads every field at once, which makes it the
 * full view of the object in logs.
 */
package com.selririo.mwsdk;

/**
 * 游戏角色信息，由游戏在创建角色、进入游戏、升级时上报。dataType: 1 创建角色, 2 进入游戏, 3 升级或改名。
 */
public class UserExtraData {

    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Level is kept as a String, so any numeric checks or comparisons are left to whoever reads
     * it.
     */
    private String roleLevel;
    private String gameBalance;
    private String vipLevel;
    private String partyName;
    /**
     * 角色创建时间，单位：秒
     */
    private String roleCreateTime;
    private String partyId;
    private String gameRoleGender;
    private String gameRolePower;
    private String partyRoleId;
    private String partyRoleName;
    private String professionId;
    private String profession;
    private String friendlist;
    /**
     * 扩展字段json字符串
     */
    private String extra;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * From gameBalance through friendlist this class has setters but no getters, so those values
     * are read back only by toString.
     */
    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setGameRoleGender(String gameRoleGender) {
        this.gameRoleGender = gameRoleGender;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setFriendlist(String friendlist) {
        this.friendlist = friendlist;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Every value uses %s, so the int dataType prints as a number and null fields print as the
        // text null rather than throwing.
        return String.format("[dataType:%s, serverID:%s, serverName:%s, roleID:%s, roleName:%s, roleLevel:%s, gameBalance:%s, vipLevel:%s, partyName:%s, roleCreateTime:%s, partyId:%s, gameRoleGender:%s, gameRolePower:%s, partyRoleId:%s, partyRoleName:%s, professionId:%s, profession:%s, friendlist:%s, extra:%s]",
                dataType, serverID, serverName, roleID, roleName, roleLevel, gameBalance, vipLevel, partyName, roleCreateTime,
                partyId, gameRoleGender, gameRolePower, partyRoleId, partyRoleName, professionId, profession, friendlist, extra);
    }
}
