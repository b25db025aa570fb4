package com.tencent.ysdk.shell.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.shell.framework.SdkConfig;

import app.sdk.config.pull.PullConfigRequest;
import app.sdk.config.pull.PullConfigResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.SdkBackendServer;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private SdkBackendServer server;
    /**
     * Capacity 1: each call expects one reply, and add() throws if a second arrives before the
     * poll has taken the first.
     */
    private final BlockingQueue<Object> replies = new ArrayBlockingQueue<Object>(1);
    private final HttpCallback<Object> callback = new HttpCallback<Object>() {
        @Override
        public void onResponse(Object response) {
            replies.add(response);
        }
    };

    @Before
    public void pointTheSdkAtTheStandIn() throws Exception {
        server = SdkBackendServer.start();
        System.setProperty("YSDK_URL", server.getUrl());
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        BaseHttpRequest.domain = "";
    }

    @After
    public void stop() {
        System.clearProperty("YSDK_URL");
        server.stop();
    }

    private PullConfigResponse pullConfig() throws InterruptedException {
        HttpManager.getInstance().send(new PullConfigRequest(callback));
        // poll returns null after 20 s without a reply, and callers then fail when reading ret.
        return (PullConfigResponse) replies.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void pullConfigIsSignedAndItsReplyParsedIntoTheRules() throws Exception {
        String appId = SdkConfig.getInstance().getQqAppId();
        JSONObject rules = new JSONObject().put("ysdk_rules",
                new JSONArray().put(new JSONObject().put("ysdk_rules_level", "app").put("ysdk_rules_version", 3)));
        server.appRules.put(appId, rules);

        PullConfigResponse response = pullConfig();

        SdkBackendServer.Request sent = server.requests.get(0);
        assertEquals("GET", sent.method);
        assertEquals(appId, sent.param("appid"));
        assertTrue(sent.sigValid);
        assertTrue(sent.signed.containsKey("apn") && sent.signed.containsKey("qimei36"));
        assertEquals(0, response.ret);
        assertEquals(3, response.sdkConf.getJSONArray("ysdk_rules").getJSONObject(0).getInt("ysdk_rules_version"));
    }

    @Test
    public void anHttpErrorABlankReplyOrNoReplyReachesOnFailureWithItsCode() throws Exception {
        BaseHttpRequest.domain = server.getUrl() + "/missing";
        // Three cases: a path the server lacks gives 100102, an empty body served for
        // conf/get_conf gives 100103, and a stopped server gives 100000.
        assertEquals(100102, pullConfig().ret);

        server.addFile("blank/conf/get_conf", new byte[0]);
        BaseHttpRequest.domain = server.getUrl() + "/files/blank";
        assertEquals(100103, pullConfig().ret);

        server.stop();
        assertEquals(100000, pullConfig().ret);
    }
}
