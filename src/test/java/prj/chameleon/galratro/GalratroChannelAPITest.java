/*
 * Drives the channel plug-in through the host's static ChannelInterface calls from a started game
 * and checks the codes it answers with. It covers paying before login, uploading role data after a
 * quick login, and confirming or cancelling exit. Each callback adds what the plug-in handed back
 * to answers, and the assertions read that list.
 */
package prj.chameleon.galratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galratro.SdkTestBase;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.h5shellsdk.H5GameActivity;
import com.galratro.ui.activity.ExitActivity;
import com.galratro.ui4.activity.LoginActivtiy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import prj.chameleon.channelapi.AccountActionListener;
import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.entity.UserUploadParam;

public class GalratroChannelAPITest extends SdkTestBase {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test; the exit
     * test still clears it between its two runs.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * The role id carries the action, so action 2 gives role2 on server s1, and each upload can be
     * matched to the call that caused it.
     */
    private static UserUploadParam role(int action) {
        UserUploadParam param = new UserUploadParam();
        param.actionType = action;
        param.roleId = "role" + action;
        param.serverId = "s1";
        return param;
    }

    @Test
    public void payBeforeLoginAnswers11() {
        H5GameActivity game = startGame();
        ChannelInterface.buy(game, "T1", 600, "", "p6", "gem", 1, "gems", "r1", "hero", "s1", "", (code, json) -> answers.add(code));
        await(() -> answers.size() == 1);
        assertEquals(11, answers.get(0));
        // The call must not start an activity, so answer 11 comes back without any pay screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void uploadUserDataSendsEachActionUnderItsType() throws Exception {
        H5GameActivity game = startGame();
        ChannelInterface.login(game, (code, json) -> answers.add(code), new AccountActionListener());
        LoginActivtiy login = next(LoginActivtiy.class);
        login.findViewById(UIManager.getID(login, "zk_new_main_ll_login_quick")).performClick();
        await(() -> answers.size() == 1);
        String uid = UserManager.getInstance().getUserInfo().getUnion_user_id();
        // Counts the uploads stored before the loop, so that only the ones this loop causes are
        // checked.
        int before = server.roles().size();
        for (int action : new int[]{9, 1, 2, 3}) {
            ChannelInterface.uploadUserData(game, role(action));
        }
        await(() -> server.roles().size() >= before + 4);
        List<String> sent = new ArrayList<>();
        for (JSONObject upload : server.roles().subList(before, server.roles().size())) {
            assertEquals(uid, upload.getString("uid"));
            sent.add(upload.getString("type") + ":" + upload.getJSONObject("role").getString("role_id"));
        }
        // Sorting makes the check independent of the order in which uploads arrived. The expected
        // list shows that action 1 sends two uploads, actions 2 and 3 send one each, and action 9
        // sends none.
        sent.sort(null);
        assertEquals(List.of("ENTER_GAME_SERVER:role1", "ENTER_LOGIN_SERVER:role1", "ROLE_CREATE:role2", "ROLE_LEVEL_UP:role3"), sent);
    }

    @Test
    public void exitConfirmAnswers25AndCancelAnswersNothing() throws Exception {
        H5GameActivity game = startGame();
        ChannelInterface.exit(game, (code, json) -> answers.add(code + ":" + json.opt("content")));
        ExitActivity exit = next(ExitActivity.class);
        exit.findViewById(UIManager.getID(exit, "zk_new_main_tv_exit_confirm")).performClick();
        // There is no wait here, so the confirm click must have delivered its answer before
        // returning.
        assertEquals(List.of("25:32"), answers);

        answers.clear();
        ChannelInterface.exit(game, (code, json) -> answers.add(code));
        exit = next(ExitActivity.class);
        exit.findViewById(UIManager.getID(exit, "zk_new_main_tv_exit_cancel")).performClick();
        assertTrue(exit.isFinishing());
        assertTrue(answers.isEmpty());
        assertFalse(game.isFinishing());
    }
}
