// Stand-in for the plug-in host's account listener, told when the channel logs the player out.
package prj.chameleon.channelapi;

public interface IAccountActionListener {
    void onAccountLogout();
}
