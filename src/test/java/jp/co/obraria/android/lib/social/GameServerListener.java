package jp.co.obraria.android.lib.social;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the game-server stand-in (stubs/server) in its own process before the tests run, on the
 * address that the manifest's setting names, and stops it afterwards.
 */
public class GameServerListener extends RunListener {
    static final int PORT = 18443;
    private Process mServer;

    @Override
    public void testRunStarted(Description description) throws Exception {
        // Uses the java launcher of the JVM running the tests, so the child process runs on the
        // same runtime and finds GameServer through the same class path.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        mServer = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "GameServer",
                String.valueOf(PORT), System.getProperty("server.keystore"),
                System.getProperty("server.keystore.password"))
                .redirectErrorStream(true).start();
        // stderr is merged into stdout, so a startup error becomes the first line and lands in the
        // exception message. readLine gives null if the process exits silently, which also fails
        // the "ready" check.
        BufferedReader out = new BufferedReader(new InputStreamReader(mServer.getInputStream()));
        String line = out.readLine();
        if (!"ready".equals(line)) {
            throw new IOException("the game-server stand-in did not start: " + line);
        }
    }

    @Override
    public void testRunFinished(Result result) {
        if (mServer != null) {
            mServer.destroy();
        }
    }
}
