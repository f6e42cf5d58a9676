// Stand-in for the plug-in host's JSON helper: the login result that the game receives.
package prj.chameleon.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {
    public static JSONObject makeLoginResponse(String uid, String name, String session, String channel,
                                               Boolean guest, String others) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("name", name);
        json.put("session", session);
        json.put("channel", channel);
        json.put("guest", guest);
        json.put("others", others);
        return json;
    }
}
