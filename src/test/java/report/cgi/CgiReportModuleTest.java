package report.cgi;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.cache.report.ReportDbHelper;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.h.QueryParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.SdkBackendServer;

@RunWith(RobolectricTestRunner.class)
public class CgiReportModuleTest {
    private SdkBackendServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkBackendServer.start();
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // Nulling the helper gives each test its own database instance, so cached rows from one
        // test do not count in another.
        ReportDbHelper.instance = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("CGI_REPORT_URL");
        server.stop();
    }

    /** A started module with five items queued through its handler, as message 1 carries them. */
    private CgiReportModule queueFive() {
        CgiReportModule module = new CgiReportModule();
        module.init();
        queueFive(module);
        return module;
    }

    private static void queueFive(CgiReportModule module) {
        for (int i = 0; i < 5; i++) {
            CgiReportModule.ReportData data = module.new ReportData();
            data.commandid = "cmd" + i;
            data.resultcode = i;
            // Backdating the start by 40 ms gives each item a small positive elapsed time, which
            // the batch carries in its field 5.
            data.startTime = System.currentTimeMillis() - 40;
            module.handler.obtainMessage(1, data).sendToTarget();
        }
    }

    /**
     * Counts the cached rows of type report_cgi, meaning report items waiting in SQLite for a
     * later send.
     */
    private static int cachedRows() {
        QueryParams query = new QueryParams();
        query.setTable(ReportDbHelper.TABLE_NAME);
        query.setSelection("type = ?");
        query.setSelectionArgs(new String[]{"report_cgi"});
        Cursor cursor = ReportDbHelper.getInstance().query(query);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void fiveQueuedItemsArePostedAsOneBatch() throws Exception {
        System.setProperty("CGI_REPORT_URL", server.getUrl() + "/report.cgi");
        final CgiReportModule module = queueFive();
        await(() -> server.requests.size() == 1 && module.cgiList.isEmpty());

        SdkBackendServer.Request request = server.requests.get(0);
        assertEquals("POST", request.method);
        Map<String, String> form = new HashMap<>();
        // Splits the form body into decoded key-value pairs. Keys read as item index and field, so
        // 4_3 is the fifth item's command id and 5_1 would belong to a sixth item.
        for (String pair : new String(request.body, "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        assertEquals("cmd4", form.get("4_3"));
        assertEquals("4", form.get("4_4"));
        // The elapsed time for an item backdated by 40 ms must stay well under a minute.
        assertTrue(Long.parseLong(form.get("4_5")) < 60000);
        // Field 0_10 holds a nested query string that includes a wifi entry.
        assertTrue(form.get("0_10").contains("&wifi="));
        assertTrue(!form.containsKey("5_1"));
        assertEquals(0, cachedRows());
    }

    @Test
    public void afterThreeFailedSendsTheBatchIsCachedInSqliteAndGoesOutWithTheNextItems() throws Exception {
        System.setProperty("CGI_REPORT_URL", server.getUrl() + "/unreachable.cgi");
        final CgiReportModule module = queueFive();
        // Three requests mean the unreachable URL was tried three times before all five items were
        // moved into the cache.
        await(() -> server.requests.size() == 3 && module.cgiList.isEmpty());

        assertEquals(5, cachedRows());
        assertEquals(1, module.reportTimes);
        // Sleeping and then recounting confirms that no further retries happen on their own.
        Thread.sleep(300);
        assertEquals(3, server.requests.size());

        System.setProperty("CGI_REPORT_URL", server.getUrl() + "/report.cgi");
        queueFive(module);
        await(() -> server.requests.size() == 4 && module.cgiList.isEmpty());
        String batch = new String(server.requests.get(3).body, "UTF-8");
        // The next batch carries the five cached items plus five new ones, so the indices reach 9,
        // and the cache ends empty.
        assertTrue(batch.contains("9_1="));
        assertEquals(0, cachedRows());
    }

    @Test
    public void itemsQueuedWhileABatchIsOnTheWayStayForTheNextBatch() throws Exception {
        System.setProperty("CGI_REPORT_URL", server.getUrl() + "/report.cgi");
        CountDownLatch answer = new CountDownLatch(1);
        // The route blocks until the latch opens, keeping the first batch in flight while the test
        // queues another item.
        server.route("/report.cgi", request -> {
            answer.await();
            return new JSONObject().put("ret", 0);
        });
        final CgiReportModule module = queueFive();
        await(() -> server.requests.size() == 1);
        // The limit is raised before the late item is queued, so the list can hold it alongside
        // the five still in flight.
        module.maxCacheCount = 10;
        CgiReportModule.ReportData late = module.new ReportData();
        late.commandid = "late";
        module.handler.obtainMessage(1, late).sendToTarget();
        await(() -> module.cgiList.size() == 6);

        // Once the answer arrives, only the five sent items leave cgiList. The late one stays for
        // the next batch.
        answer.countDown();
        await(() -> module.cgiList.size() < 6);
        assertEquals(1, module.cgiList.size());
    }
}
