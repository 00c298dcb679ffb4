/*
 * Checks the AgentManager singleton first with no social agent loaded, then after one agent class
 * has been registered. With nothing loaded, every query for id 4 answers null, false or
 * Boolean.FALSE, and login hands null to its ConfigListener. registerAgentClass is not public, so
 * the test reaches it through reflection with the name of Sample. After that, id 4, the value
 * Sample's getId returns, finds a Sample instance and its login params.
 */
package com.dd.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.aqx.sv.SocialAgent;
import com.game.unityhost.UnityGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.HashMap;

import app.service.ConfigListener;
import app.service.RequestParams;

/** Social agents: with none loaded the calls answer empty; a loaded agent answers by its type. */
@RunWith(RobolectricTestRunner.class)
public class AgentManagerTest {

    /**
     * A minimal agent with id 4 and login params holding one openid entry; getLoginResult then
     * prints those params as a map.
     */
    public static class Sample extends SocialAgent {
        public int getId() { return 4; }
        public RequestParams getLoginParams() {
            RequestParams params = new RequestParams();
            params.values.put("openid", "u-1");
            return params;
        }
    }

    @Test
    public void callsAnswerByTheLoadedAgents() throws Exception {
        Robolectric.buildActivity(UnityGameActivity.class).setup();
        AgentManager manager = AgentManager.getInstance();
        // the config names (hidden) load no agent
        assertNull(manager.getLoginResult(4));
        assertFalse(manager.isLogined(4));
        HashMap<String, String> params = new HashMap<>();
        params.put("", "4");
        assertEquals(Boolean.FALSE, manager.inviteEnable(params));
        // Seeded with a non-null value, so the null check below proves the listener was called.
        final RequestParams[] answer = {new RequestParams()};
        manager.login(4, new ConfigListener() {
            public void onConfigReady(RequestParams result) {
                answer[0] = result;
            }
        });
        // The listener's answer may come through the main looper, so the looper is drained before
        // reading it.
        ShadowLooper.idleMainLooper();
        assertNull(answer[0]);

        Method register = AgentManager.class.getDeclaredMethod("registerAgentClass", String.class);
        register.setAccessible(true);
        register.invoke(manager, Sample.class.getName());
        assertSame(Sample.class, manager.getAgent(4).getClass());
        assertEquals("{openid=u-1}", manager.getLoginResult(4).toString());
    }
}
