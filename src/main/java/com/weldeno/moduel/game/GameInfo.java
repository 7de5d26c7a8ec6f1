package com.weldeno.moduel.game;

/**
 * 游戏内的角色信息
 */
public class GameInfo {

    public String roleId; // 角色id（游戏中的角色id）
    public String roleName; // 角色名称
    public String roleLevel; // 角色等级
    public String serverNo; // 区服号
    public String serverName; // 区服名称
    public String serverId; // 区服ID（服务器返回）
    public String sdkRoleId; // SDK的角色ID（服务器返回回来的）
    public String sdkSessionId; // SDK的SessionID（服务器返回回来的）
}
