// Stand-in for the plug-in host's result callback: the code and data that go back to the game.
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject data);
}
