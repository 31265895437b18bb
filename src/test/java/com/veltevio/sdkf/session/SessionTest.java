/*
 * Tests SessionManager, SyncTask and SessionTable against the app database, reading sessions back
 * through SessionStore. start() stores a type 2 session, and a resume after a long pause adds a
 * type 1 session. SyncTask keeps sessions while uploads fail and deletes them once the server
 * takes them. The table sets row ids on insert and deletes only the sessions given. The report
 * server runs as a separate process, and its printed lines are collected.
 */
package com.veltevio.sdkf.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.veltevio.TestState;
import com.veltevio.sdkf.db.DatabaseProvider;
import com.veltevio.sdkf.table.SessionTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Sessions recorded by SessionManager and uploaded to the report server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the reader thread adds lines while the test thread reads them.
     */
    private final List<String> serverOutput = Collections.synchronizedList(new ArrayList<String>());
    private Process server;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    private List<Integer> storedTypes() {
        List<Integer> types = new ArrayList<>();
        for (Object session : new SessionStore().loadSessions(app)) {
            types.add(((Session) session).getType());
        }
        return types;
    }

    @Test
    public void startRecordsAResumeSessionAndALongBackgroundALaunchSession() throws Exception {
        SessionManager manager = SessionManager.getInstance();
        manager.start(app);
        assertEquals(Collections.singletonList(2), storedTypes());

        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        game.pause();
        // Moving pauseTime back by 31 seconds makes the pause look long without waiting. The
        // resume then stores a type 1 session whose JSON has foreground "2".
        manager.pauseTime -= 31 * 1000L;
        game.resume();
        assertEquals(Arrays.asList(2, 1), storedTypes());
        Session launch = (Session) new SessionStore().loadSessions(app).get(1);
        assertTrue(launch.getJson(), launch.getJson().contains("\"foreground\":\"2\""));

        // A pause and resume with no time between them stores nothing more.
        game.pause().resume();
        assertEquals(2, storedTypes().size());
    }

    @Test
    public void syncUploadsPendingSessionsInOnePayloadAndDeletesThemOnlyOnSuccess() throws Exception {
        SessionManager.getInstance().recordSession(app, 2);
        SessionManager.getInstance().recordSession(app, 1);

        // No server is running yet, so the upload fails and both sessions stay.
        new SyncTask(app).run();
        assertEquals("server down", 2, storedTypes().size());

        startServer();
        new SyncTask(app).run();
        assertEquals(0, storedTypes().size());
        TestState.await(() -> serverOutput.size() >= 2);
        // The server numbers sessions within each POST, so 1/2 and 2/2 show that both went in one
        // payload.
        assertTrue(serverOutput.get(0).startsWith("session 1/2 "));
        assertTrue(serverOutput.get(1).startsWith("session 2/2 "));

        Session broken = new SessionStore().createSession(2);
        broken.setJson("{\"sessionId\":");
        new SessionStore().saveSession(app, broken);
        new SyncTask(app).run();
        assertEquals("refused by the server", 1, storedTypes().size());
    }

    @Test
    public void sessionTableSetsRowIdsReadsRowsBackAndDeletesOnlyTheListedOnes() {
        SessionTable table = new SessionTable(DatabaseProvider.getDatabase(app));
        SessionStore store = new SessionStore();
        Session first = store.createSession(1);
        Session second = store.createSession(2);
        Session third = store.createSession(3);
        for (Session session : new Session[]{first, second, third}) {
            assertTrue(table.insert(session));
        }
        // Each insert sets the session's row id, here 1, 2 and 3 in insertion order.
        assertEquals(Arrays.asList(1L, 2L, 3L), Arrays.asList(first.getRowId(), second.getRowId(), third.getRowId()));

        // delete returns the number of rows removed, 2, and the remaining row matches second by
        // toString.
        assertEquals(2, table.delete(Arrays.asList(first, third)));
        List<?> rows = table.queryAll();
        assertEquals(1, rows.size());
        Session row = (Session) rows.get(0);
        assertEquals(second.toString(), row.toString());
    }

    /** Starts the stand-in as its README says, from the project root, and waits until it listens. */
    private void startServer() throws IOException {
        // The relative path needs the project root as working directory. No port is passed, so the
        // server uses its default port, and stderr is merged into the stream read here.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ReportServer.java")
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // readLine blocks until the server prints its first line, so the test does not go on
        // before the server listens.
        String first = out.readLine();
        assertTrue(first, first != null && first.contains("listening"));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    serverOutput.add(line);
                }
            } catch (IOException ignore) {
            }
        });
        // The daemon reader keeps draining the server's output without holding the JVM open at
        // exit.
        reader.setDaemon(true);
        reader.start();
    }
}
