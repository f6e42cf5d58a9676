// Stand-in for the plug-in host's account listener base class that games extend.
package prj.chameleon.channelapi;

public class AccountActionListener implements IAccountActionListener {
    @Override
    public void onAccountLogout() {
    }
}
