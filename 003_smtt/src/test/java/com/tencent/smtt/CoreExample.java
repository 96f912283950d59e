/*
 * Runs the core's pieces one after another inside Robolectric and prints each result through say.
 * Each block sets up its inputs, calls the core as the engine would and reads back the answer.
 * Blocks that post work to the main looper idle it before reading, so the posted callbacks have
 * run. NativeHost is cleared before each step whose calls are printed, so calls() lists only that
 * step. Later blocks rely on state set earlier, starting with the context put in ContextHolder.
 */
package com.tencent.smtt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.DatePicker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.sdk.shell.SdkShell;
import com.tencent.sgz.R;
import com.tencent.smtt.export.internal.wonderplayer.H5VideoInfo;
import com.tencent.smtt.export.internal.wonderplayer.IH5VideoPlayer;
import com.tencent.smtt.html5.sdk.SDKJSExtensions;
import com.tencent.smtt.html5.sdk.SDKManager;
import com.tencent.smtt.inspector.InspectorServer;
import com.tencent.smtt.inspector.LoopbackInspector;
import com.tencent.smtt.listbox.ListBoxDialog;
import com.tencent.smtt.net.http.AndroidHttpClientConnection;
import com.tencent.smtt.net.http.DNSResult;
import com.tencent.smtt.net.http.DnsManager;
import com.tencent.smtt.net.http.EngineConnections;
import com.tencent.smtt.net.http.Request;
import com.tencent.smtt.service.H5VideoPlayerService;
import com.tencent.smtt.service.HostSmttService;
import com.tencent.smtt.util.Apn;
import com.tencent.smtt.util.IOUtils;
import com.tencent.smtt.util.tbus.JNIBundle;
import com.tencent.smtt.util.tbus.JNIBus;
import com.tencent.smtt.webkit.CacheManager;
import com.tencent.smtt.webkit.ContextHolder;
import com.tencent.smtt.webkit.EngineCache;
import com.tencent.smtt.webkit.WebChromeClient;
import com.tencent.smtt.webkit.WebView;
import com.tencent.smtt.webkit.WebViewClassic;
import com.tencent.smtt.webkit.h5video.H5VideoPlayerFactory;
import com.tencent.smtt.webkit.h5video.H5VideoProxy;
import com.tencent.smtt.webkit.h5video.LoopbackPosters;
import com.tencent.smtt.webkit.service.SmttServiceProxy;

import host.NativeHost;
import host.ShadowInspectorConnection;

import java.io.IOException;
import java.lang.ref.Reference;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's example for the browser core (003_smtt) and its shell (002_shell): Robolectric is
 * the device and this plays the browser engine that loads them. It prints what they answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        say("shell: core may load", String.valueOf(new SdkShell(app).canLoadX5()));
        say("shell: core build number", "\"" + SdkShell.getX5CoreTimestamp() + "\"");
        say("shell: opens application/pdf", String.valueOf(SdkShell.canOpenMimeFileType("application/pdf")));

        // Apn reads the connectivity service through this holder's context, so the context must be
        // set before getCurApnType is called below.
        ContextHolder.getInstance().setContext(app);
        DNSResult dns = DnsManager.getInstance().getIPAddress("localhost", Apn.getCurApnType());
        // findIp is asked after getIPAddress, with the same host and network type.
        say("dns: localhost", dns.mIP + " (network type " + Apn.getCurApnType() + ", cached: "
                + DnsManager.getInstance().findIp("localhost", Apn.getCurApnType()) + ")");

        // Port 0 lets the system pick a free loopback port, which is read back below from the
        // server's address.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The body is 30 bytes; sendResponseHeaders with that length fixes Content-Length
                // to it before the body is written.
                byte[] body = "hello from the loopback server".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        http.start();
        int port = http.getAddress().getPort();
        // No event handler: the exchange below is driven by hand rather than through a
        // RequestQueue; true marks the request as the main resource.
        Request req = new Request(new HttpHost("localhost", port), "http://localhost:" + port + "/", null, 0, true, false);
        AndroidHttpClientConnection conn = EngineConnections.open(app, req);
        say("http: connection", conn.getLocalAddress().getHostAddress() + ":" + conn.getLocalPort() + " -> "
                + conn.getRemoteAddress().getHostAddress() + ":" + conn.getRemotePort());
        // The steps mirror RequestQueue.send: the header, a flush, then the response header before
        // the entity, since the entity is read according to that header.
        BasicHttpRequest get = new BasicHttpRequest("GET", "/");
        get.addHeader("Host", "localhost:" + port);
        conn.sendRequestHeader(get);
        conn.flush();
        HttpResponse response = conn.receiveResponseHeader();
        conn.receiveResponseEntity(response);
        say("http: GET /", response.getStatusLine() + ", " + EntityUtils.toString(response.getEntity()));
        // The client side closes before the server stops; stop(0) does not wait for open
        // exchanges.
        conn.close();
        http.stop(0);

        ShadowInspectorConnection.pages = new String[] {"1", "Example page"};
        InspectorServer inspector = LoopbackInspector.start();
        String index = LoopbackInspector.get("/");
        // The index's first line, up to the first CRLF, is its HTTP status line.
        say("inspector: GET / on port " + LoopbackInspector.port, index.substring(0, index.indexOf("\r\n")));
        // The slice runs from the opening <ul> through the closing tag; adding 5, the length of
        // </ul>, keeps that tag inside it.
        say("inspector: pages", index.substring(index.indexOf("<ul>"), index.indexOf("</ul>") + 5));
        say("inspector: stopped", String.valueOf(LoopbackInspector.stop(inspector)));

        String page = "http://127.0.0.1/hello.txt";
        EngineCache.start(app);
        EngineCache.save(page, 200, "Cache-Control: max-age=3600\r\nETag: \"v1\"", "text/plain",
                "hello from the cache".getBytes("UTF-8"));
        // Read back by the same URL it was saved under.
        CacheManager.CacheResult cached = CacheManager.getCacheFile(page, null);
        // IOUtils leaves the stream open after reading it to its end.
        say("cache: " + page, new String(IOUtils.toByteArray(cached.getInputStream()), "UTF-8") + " (ETag "
                + cached.getETag() + ", file " + cached.getLocalPath() + ")");

        LoopbackPosters.start();
        say("poster: " + LoopbackPosters.base + "/moved", LoopbackPosters.fetch(LoopbackPosters.base + "/moved", new H5VideoProxy(app)));
        LoopbackPosters.stop();

        // setup takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared so that the printed calls come only from the list box step.
        NativeHost.clear();
        ListBoxDialog list = new ListBoxDialog(activity, 30, false, false, new WebViewClassic(activity), 16);
        list.setSelectBoxPos(40, 100, 200, 40, 30);
        list.addItems(new String[] {"Wei", "Shu", "Wu"}, new boolean[] {true, false, false}, new boolean[] {true, true, true}, 6);
        list.setSelectItemCount(3);
        list.computeListBoxPos();
        list.show();
        WindowManager.LayoutParams at = list.getWindow().getAttributes();
        say("list box: shown below the select box", "at " + at.x + "," + at.y + ", " + at.width + "x" + at.height);
        // Index 1 is "Shu"; idling the main looper afterwards runs whatever the click posted,
        // before the calls are printed.
        list.getMenuView().getItemList().get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        say("list box: \"Shu\" tapped, the engine got", NativeHost.calls().toString());

        WebChromeClient chrome = new WebChromeClient();
        JNIBundle date = new JNIBundle();
        // The callback travels in the bundle under "valueCallback", and its value is printed when
        // it arrives.
        date.putObject("valueCallback", new ValueCallback<String>() {
            public void onReceiveValue(String value) {
                say("date picker: the page's date input got", value);
            }
        });
        JNIBus.getInstance().post("wk.html5.input.date.onCustomButtonClicked", date);
        // Keeps chrome strongly reachable until after the post, since nothing else in the method
        // uses it once it is built.
        Reference.reachabilityFence(chrome);
        // The newest alert dialog is taken as the picker that the post opened; its date is set and
        // then its set button is pressed.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.x5_datePicker)).updateDate(2025, 4, 1);
        picker.findViewById(R.id.x5_btnSetDateTime).performClick();

        NativeHost.clear();
        new SDKJSExtensions(new SDKManager(activity), new WebView(activity)).exec("mtt.device.getConnectionType", "cb1", null);
        // Idling lets the bridge call's posted work reach NativeHost before the calls are printed.
        shadowOf(Looper.getMainLooper()).idle();
        say("js bridge: mtt.device.getConnectionType, the engine got", NativeHost.calls().toString());

        ContextHolder.getInstance().setSdkDevelopMode(true);
        HostSmttService host = new HostSmttService();
        // Robolectric hands this binder to a bind with this exact intent, action and package both,
        // so the bind connects to host with no real service running.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.tencent.mtt.ACTION_BIND_X5")
                .setPackage(app.getPackageName()), new ComponentName(app, HostSmttService.class), host);
        SmttServiceProxy service = SmttServiceProxy.getInstance();
        service.bindServiceIfNeeded(app);
        // Robolectric delivers the service connection through the main looper, so idling here
        // completes the bind before the GUID and QUA are read.
        shadowOf(Looper.getMainLooper()).idle();
        say("host service: the core got", "GUID " + service.getGUID() + ", QUA " + service.getQUA());
        service.onReceivedHeaders("http://127.0.0.1/page.html", "1", "hello", null);
        say("host service: a page's headers handed to the host", host.pageUrl + " Q-Need " + host.qNeed + ", Q-Tip " + host.qTip);

        Intent video = new Intent("com.tencent.smtt.export.wonderplayer.ACTION_DEFAULT").setPackage(app.getPackageName());
        // The same registration as for the host service, with the binder that the service's own
        // onBind returns.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(video,
                new ComponentName(app, H5VideoPlayerService.class), new H5VideoPlayerService().onBind(video));
        IH5VideoPlayer player = H5VideoPlayerFactory.createVideoPlayer(null, new H5VideoProxy(app), app);
        H5VideoInfo info = new H5VideoInfo();
        info.mVideoUrl = "http://127.0.0.1/movie.mp4";
        NativeHost.clear();
        // Idling after play lets what play posted run before pause and seek.
        player.play(info);
        shadowOf(Looper.getMainLooper()).idle();
        player.pause(true);
        player.seek(30000);
        say("video: " + player.getPlayerId() + " played, paused and sought, the page was told", NativeHost.calls().toString());
        player.unmountProxy();
        // Cleared last, so no recorded calls are left behind for whatever runs after.
        NativeHost.clear();
    }

    static void say(String what, String value) {
        // Each line is tagged [example] so the printed answers stand apart from other test output.
        System.out.println("[example] " + what + ": " + value);
    }
}
