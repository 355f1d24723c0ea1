// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** JUnit 监听器：测试开始时启动替身服务器（端口已有人监听时不启动），结束时停掉自己启动的 */
public class StandInRunListener extends RunListener {
    private boolean started;

    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer.Settings settings = StandInServer.Settings.load();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", settings.httpPort), 500);
            return;
        } catch (IOException notListening) {
            StandInServer.start(settings);
            started = true;
        }
    }

    @Override
    public void testRunFinished(Result result) {
        if (started) {
            StandInServer.stop();
            started = false;
        }
    }
}
