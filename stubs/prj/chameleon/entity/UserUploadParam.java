// Stand-in for the plug-in host's role data entity that the game uploads.
package prj.chameleon.entity;

public class UserUploadParam {
    public int actionType;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String partyName;
    public int vipLevel;
    public int balance;
    public long roleCreateTime;
    public long roleUpdateTime;

    public int getActionType() {
        return actionType;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getBalance() {
        return balance;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public long getRoleUpdateTime() {
        return roleUpdateTime;
    }
}
