/*
 * End-to-end Robolectric tests of sharing a file to SearchActivity: the share opens a bottom sheet
 * tagged "sheet" that lists enabled engines, the picture is uploaded over HTTP, and tapping an
 * engine opens an ACTION_VIEW URL built from the key the server stored the upload under. An
 * in-process HttpServer is set as the JVM's HTTP proxy, so the app's plain-http requests reach it
 * whatever host they name. UploadServer writes each upload into the stored folder, whose file
 * names the tests read as keys. Uploads finish on other threads and post their results to the main
 * looper, so the tests poll with waitFor, which idles that looper between sleeps.
 */
package com.jalnorix.imagesearcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnorix.imagesearcher.data.ServicesProvider;
import com.jalnorix.imagesearcher.data.model.Service;
import com.jalnorix.imagesearcher.net.ImageNetwork;
import com.jalnorix.imagesearcher.view.VisualProgressBar;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest {
    // a 1x1 GIF
    static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 0, 59};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Application app;
    File stored;
    HttpServer server;
    /**
     * Opened once by countDown; while it is closed, a gated server holds its reply. JUnit makes a
     * new instance per test, so each test starts with it closed.
     */
    final CountDownLatch gate = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stored = tmp.newFolder("stored");
    }

    @After
    public void tearDown() {
        // Clearing the proxy keeps later requests from going to this test's stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts the upload stand-in as this JVM's HTTP proxy; gated, it holds each reply until the gate opens. */
    void startServer(boolean gated) throws Exception {
        UploadServer handler = new UploadServer(stored);
        startServer(exchange -> {
            try {
                if (gated) {
                    gate.await();
                }
            } catch (InterruptedException e) {
                // HttpHandler.handle may throw only IOException, so the interruption is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
            handler.handle(exchange);
        });
    }

    /** Starts a server with this handler as this JVM's HTTP proxy. */
    void startServer(HttpHandler handler) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        // The JVM's default proxy selector reads these properties, so http requests made after
        // this point go to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    static SearchActivity share(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        Context context = RuntimeEnvironment.getApplication();
        // Resolving sets the component that the manifest's filters choose for this type, as a
        // share from another app would.
        intent.setComponent(intent.resolveActivity(context.getPackageManager()));
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    static SearchBottomSheetFragment sheet(SearchActivity activity) {
        return (SearchBottomSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("sheet");
    }

    static List<View> engineRows(SearchBottomSheetFragment sheet) {
        ViewGroup root = (ViewGroup) sheet.getView();
        List<View> rows = new ArrayList<>();
        // Child 0 of the sheet's root is skipped; every later child is one engine row, in shown
        // order.
        for (int i = 1; i < root.getChildCount(); i++) {
            rows.add(root.getChildAt(i));
        }
        return rows;
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.text)).getText().toString();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 2000 rounds of 10 ms sleeps, about 20 seconds, before it gives up; the looper is
        // idled each round so posted replies run.
        for (int i = 0; i < 2000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the server holds the upload and its reply has run on the main looper. */
    void waitForUpload() throws InterruptedException {
        // the reply has been handed to the main looper once the call is no longer running
        waitFor(() -> stored.list().length == 1 && ImageNetwork.INSTANCE.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    File file(String name, byte[] bytes) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /**
     * Upper-case hex with two digits per byte, so a 20-byte SHA-1 gives 40 characters; upload keys
     * start with it.
     */
    static String sha1(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** The URL of the next activity started, from the given activity or the application context. */
    String openedUrl(SearchActivity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call yields null until
        // another activity starts.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            // The URL may be started from the application context instead, so that is checked
            // second.
            started = shadowOf(app).getNextStartedActivity();
        }
        if (started == null) {
            return null;
        }
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    @Test
    public void shareListsEnabledEnginesBuiltinsFirstAndOtherIntentsFinish() throws Exception {
        ServicesProvider provider = new ServicesProvider(app);
        provider.addUser(new Service("Mine", "http://mine.example/favicon.ico", "http://mine.example/?u={}"));
        // TinEye is switched off, so it must be missing from the sheet, and Mine is added after
        // the built-ins.
        provider.setServiceEnabled("TinEye", false);
        // Gated, so the upload started by the share can't finish while this test runs.
        startServer(true);

        SearchActivity activity = share(file("a.gif", GIF), "image/gif");
        List<String> names = new ArrayList<>();
        for (View row : engineRows(sheet(activity))) {
            names.add(name(row));
        }
        assertEquals(List.of("Google", "Yandex", "IQDB", "SauceNAO", "Mine"), names);

        SearchActivity text = share(file("a.txt", new byte[] {1}), "text/plain");
        assertTrue(text.isFinishing());
        assertNull(sheet(text));
        // Releases the held reply before tearDown stops the server.
        gate.countDown();
    }

    @Test
    public void gifUploadsItsOwnBytesAndTheTappedEngineOpensOnItsKey() throws Exception {
        startServer(false);
        SearchActivity activity = share(file("a.gif", GIF), "image/gif");
        // Row 1 is TinEye, because all five built-ins are enabled here.
        engineRows(sheet(activity)).get(1).performClick();

        String[] url = new String[1];
        waitFor(() -> (url[0] = openedUrl(activity)) != null);
        File[] files = stored.listFiles();
        assertEquals(1, files.length);
        // The GIF is stored byte for byte unchanged, and its key starts with the SHA-1 of those
        // bytes.
        assertArrayEquals(GIF, Files.readAllBytes(files[0].toPath()));
        assertTrue(files[0].getName().startsWith(sha1(GIF)));
        // The opened URL is TinEye's search prefix followed by the file address built from the
        // stored key.
        assertEquals("http://tineye.com/search/?url=http://temp.files.example:80/file/" + files[0].getName(), url[0]);
        waitFor(activity::isFinishing);
        assertNull(sheet(activity));
    }

    @Test
    public void pngGoesThroughGlideAsJpegAndATapAfterTheUploadOpensTheEngine() throws Exception {
        startServer(false);
        File png = tmp.newFile("a.png");
        // A solid 40 by 30 picture, so any pixel of the output can be checked against one colour.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF0C080));
        g.fillRect(0, 0, 40, 30);
        ImageIO.write(image, "png", png);
        // a sheet closed before its picture has loaded uploads nothing: the picture comes through a
        // named pipe, written only after the sheet is gone
        File pipe = new File(tmp.getRoot(), "pipe.png");
        // mkfifo makes a named pipe, so reading the shared file blocks until the writer thread
        // below writes to it; this needs a host with mkfifo.
        new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        SearchActivity closed = share(pipe, "image/png");
        sheet(closed).getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        Thread writer = new Thread(() -> {
            try {
                Files.write(pipe.toPath(), Files.readAllBytes(png.toPath()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Daemon, so a writer still blocked on a pipe nobody reads does not keep the JVM alive.
        writer.setDaemon(true);
        writer.start();
        // About a second of idling gives a late-loaded picture time to upload, if the closed sheet
        // still allowed it.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, stored.list().length);

        SearchActivity activity = share(png, "image/png");
        waitForUpload();
        String key = stored.list()[0];
        // The key is the SHA-1 of the temp.jpg written in the app's data directory (the parent of
        // its cache directory), plus .jpg.
        assertEquals(sha1(Files.readAllBytes(new File(activity.getCacheDir().getParent(), "temp.jpg").toPath())) + ".jpg", key);
        // the whole picture, its longest edge 500 px
        BufferedImage jpeg = ImageIO.read(new File(stored, key));
        // Scaled so the longest edge is 500: 500 / 40 = 12.5, and 30 × 12.5 = 375.
        assertEquals(500, jpeg.getWidth());
        assertEquals(375, jpeg.getHeight());
        // The centre and a corner both keep the fill colour, within 8 per channel for JPEG loss,
        // so the whole picture was kept rather than cropped.
        for (Color pixel : new Color[] {new Color(jpeg.getRGB(250, 187)), new Color(jpeg.getRGB(0, 0))}) {
            assertEquals(0xF0, pixel.getRed(), 8);
            assertEquals(0xC0, pixel.getGreen(), 8);
            assertEquals(0x80, pixel.getBlue(), 8);
        }
        engineRows(sheet(activity)).get(0).performClick();
        String[] url = new String[1];
        waitFor(() -> (url[0] = openedUrl(activity)) != null);
        assertEquals("https://www.google.com/searchbyimage?image_url=http://temp.files.example:80/file/" + key, url[0]);
    }

    @Test
    public void anUploadThatTheServerRefusesOrAFileThatIsNoImageShowsTheErrorToastAndOpensNothing() throws Exception {
        startServer(exchange -> {
            // The request body is read in full before replying; the reply is HTTP 200 with JSON
            // reporting code 400, which the test expects to end in the error toast.
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"code\":400}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });

        SearchActivity activity = share(file("a.gif", GIF), "image/gif");
        VisualProgressBar bar = sheet(activity).getView().findViewById(R.id.progress_bar);
        // A secondary progress of 100 marks the upload as done, so the tap below meets a finished,
        // refused upload.
        waitFor(() -> bar.getSecondaryProgress() == 100);
        engineRows(sheet(activity)).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.error_exit), ShadowToast.getTextOfLatestToast());
        assertNull(openedUrl(activity));

        // a file that holds no image fails to load: the toast, the sheet closes, nothing is stored
        server.stop(0);
        startServer(false);
        SearchActivity notImage = share(file("a.png", "not an image".getBytes()), "image/png");
        // Two toasts: the refusal above and this load failure.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(app.getString(R.string.error_exit), ShadowToast.getTextOfLatestToast());
        assertNull(sheet(notImage));
        assertNull(openedUrl(notImage));
        assertEquals(0, stored.list().length);
    }

    @Test
    public void backgroundUploadHidesTheSheetShowsProgressAndOpensTheEngineOnTheKey() throws Exception {
        // commit() writes synchronously, so the setting is in place before the share reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("background_upload", true).commit();
        startServer(true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        SearchActivity activity = share(file("a.gif", GIF), "image/gif");
        engineRows(sheet(activity)).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In background mode, the tap hides the sheet at once and shows one progress notification
        // while the gated upload is still pending.
        assertNull(sheet(activity));
        assertEquals(1, shadowOf(notifications).size());

        gate.countDown();
        String[] url = new String[1];
        waitFor(() -> (url[0] = openedUrl(activity)) != null);
        // startsWith is used because only the hash part of the key is known here.
        assertTrue(url[0].startsWith("https://www.google.com/searchbyimage?image_url=http://temp.files.example:80/file/" + sha1(GIF)));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void cancellingTheBackgroundUploadOpensNothing() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("background_upload", true).commit();
        startServer(true);

        SearchActivity activity = share(file("a.gif", GIF), "image/gif");
        engineRows(sheet(activity)).get(0).performClick();
        // The cancel broadcast arrives while the gated upload is still pending.
        app.sendBroadcast(new Intent("ProgressNotification:cancel"));
        shadowOf(Looper.getMainLooper()).idle();

        gate.countDown();
        // The upload still completes on the server; waiting for its reply to run shows that
        // cancelling stops only the opening.
        waitForUpload();
        assertNull(openedUrl(activity));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
