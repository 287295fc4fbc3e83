/*
 * Checks HttpUtils against a local PlatformServer on port 8084, after the game has been started,
 * launched and logged in. HttpUtils answers through a main-looper Handler and through toasts, so
 * each test runs the looper with await until the expected message or toast appears.
 */
package com.org.suspension.zk.model;

import static com.org.suspension.zk.model.GameHost.await;
import static com.org.suspension.zk.model.GameHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.cocos2dx.javascript.JSBinding;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private final List<Message> messages = new ArrayList<>();
    /**
     * Each message is copied with Message.obtain because the looper recycles the original once
     * handleMessage returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        GameHost.start();
        JSBinding.InitLaunch();
        idle();
        JSBinding.login();
        idle();
        // The server is started after login and stopped in tearDown, so the next test can bind the
        // same port again.
        server = PlatformServer.start(8084);
    }

    @After
    public void tearDown() {
        server.stop();
        GameHost.stopBalls();
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nameIsSetThenRead() throws Exception {
        HttpUtils.setname(handler, "小明");
        awaitToast("设置成功");
        await(() -> messages.size() == 1);
        // A completed setname answers with what 5. A getuserinfo answer is what 4, and its obj
        // array carries the name just set as its second entry.
        assertEquals(5, messages.get(0).what);

        HttpUtils.getuserinfo(handler);
        await(() -> messages.size() == 2);
        assertEquals(4, messages.get(1).what);
        assertArrayEquals(new Object[]{"0", "小明"}, (Object[]) messages.get(1).obj);
    }

    @Test
    public void contactOfTheGame() throws Exception {
        HttpUtils.getlianxi(handler);
        await(() -> messages.size() == 1);
        // The contact query answers with what 0, and obj holds the pair served by the local
        // server.
        assertEquals(0, messages.get(0).what);
        assertArrayEquals(new Object[]{"800012345", "kefu@platform.example"}, (Object[]) messages.get(0).obj);
    }

    @Test
    public void errorsAreToasted() throws Exception {
        // With no name set in this test, the user lookup ends in the account-missing toast rather
        // than a message.
        HttpUtils.getuserinfo(handler);
        awaitToast("账号不存在");

        server.stop();
        HttpUtils.setname(handler, "小明");
        awaitToast("网络错误");
        // Waits and drains the looper once more, so a message that arrives late would still be
        // caught before asserting that none came.
        Thread.sleep(100);
        idle();
        assertTrue(messages.isEmpty());
    }
}
