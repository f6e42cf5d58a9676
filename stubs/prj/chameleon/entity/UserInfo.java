// Stand-in for the plug-in host's login result entity.
package prj.chameleon.entity;

public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;
}
