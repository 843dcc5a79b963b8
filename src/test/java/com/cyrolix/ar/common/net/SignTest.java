/*
 * Checks request signing against the book server: the URL layout, the time shifted by the stored
 * offset, the sign digest, and the behaviour when no offset is stored. offset and setOffset read
 * and write the same preference the app keeps. status sends a plain GET and reads ResponseStatus
 * through HttpResultInfo, where 1 means accepted and 0 means rejected or unreadable.
 */
package com.cyrolix.ar.common.net;

import android.net.Uri;

import com.cyrolix.ar.AppTest;
import com.cyrolix.ar.R;
import com.cyrolix.ar.TestServer;
import com.cyrolix.ar.method.ARBookMethod;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The sign rules and HttpResultInfo.
 */
public class SignTest extends AppTest {
    private static final long DAY = 86400000;

    private String offset() {
        return ApiHttpSPUtils.get(app, app.getString(R.string.key_path_soft_info),
                app.getString(R.string.key_value_pref_item_time_off_ticks), "").toString();
    }

    private void setOffset(String value) {
        ApiHttpSPUtils.put(app, app.getString(R.string.key_path_soft_info),
                app.getString(R.string.key_value_pref_item_time_off_ticks), value);
    }

    private static Response get(String url) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
    }

    private static int status(String url) throws IOException {
        return HttpResultInfo.strToHttpResultModel(get(url)).getResponseStatus();
    }

    @Test
    public void signedUrlCarriesAppIdSignAndOffsetTimeTheServerAccepts() throws IOException {
        startApp(false);
        // Fails the test unless the offset the app stored at start parses as a number.
        Long.parseLong(offset());
        setOffset("" + DAY);
        // Lower bound for the signed time: with the offset set to one day, the path's time must
        // lie between now+DAY taken before signing and now+DAY taken after it.
        long before = System.currentTimeMillis() + DAY;
        String url = ApiHttpSign.getInstance().splicingApiSignUrl(ARBookMethod.getBookDetail("b1"));
        List<String> path = Uri.parse(url).getPathSegments();
        // The path segments are api, Book, GetBookDetail, the app id, the sign and the time, so
        // index 4 is the sign and index 5 is the time.
        long time = Long.parseLong(path.get(5));
        assertTrue(time >= before && time <= System.currentTimeMillis() + DAY);
        assertEquals(List.of("api", "Book", "GetBookDetail", "YOUR_APP_ID"), path.subList(0, 4));
        assertEquals(1, status(url));
        // Replacing the sign with another digest, or changing the query the sign covers, must make
        // the server reject the call.
        assertEquals(0, status(url.replace(path.get(4), ApiHttpSign.MD5("x"))));
        assertEquals(0, status(url.replace("bookId=b1", "bookId=b2")));
    }

    @Test
    public void withoutOffsetSignedCallFailsUnsentAndAsksForIt() throws IOException {
        // With the offset cleared, initRequest must fail through onFailure without sending; the
        // wait at the end shows the app then fetched and stored a new offset.
        setOffset("");
        IOException[] failure = new IOException[1];
        OkHttpSignManager.getInstance().initRequest(TestServer.url() + "api/Book/GetJoyssomUrl", new Callback() {
            public void onFailure(Call call, IOException e) {
                failure[0] = e;
            }

            public void onResponse(Call call, Response response) {
                fail("sent unsigned");
            }
        });
        // The failure is checked as soon as initRequest returns, so it has to be delivered on the
        // calling thread.
        assertNotNull(failure[0]);
        waitFor(() -> !offset().isEmpty());
    }

    @Test
    public void signIsMd5OfSecretAndLowerCasePathFromApiWithQuery() {
        String secret = "your_app_secret";
        // As these cases show, the signed text is the secret followed by the lower-cased path from
        // the api segment on, with slashes dropped and the query kept:
        // ".../api/Book/GetBookDetail/id/1?bookId=B1" gives "apibookgetbookdetailid1?bookid=b1".
        assertEquals(ApiHttpSign.MD5(secret + "apibookgetbookdetailid1?bookid=b1"),
                ApiHttpSign.getInstance().getSign("http://h/x/api/Book/GetBookDetail/id/1?bookId=B1"));
        assertEquals(ApiHttpSign.MD5(secret + "apibookgetbookcoverimglist"),
                ApiHttpSign.getInstance().getSign("http://h/x/Api/Book/GetBookCoverImgList"));
        // With no api segment the whole path is signed.
        assertEquals(ApiHttpSign.MD5(secret + "xbookget?a=1"), ApiHttpSign.getInstance().getSign("http://h/x/Book/Get?a=1"));
    }

    @Test
    public void resultInfoReadsGoodBodyAndGivesFailureForBadOne() throws IOException {
        HttpResultModel good = HttpResultInfo.strToHttpResultModel("{\"ResponseStatus\":1,\"ErrorMessage\":\"e\",\"Data\":[2]}");
        assertEquals("1 e [2]", good.getResponseStatus() + " " + good.getErrorMessage() + " " + good.getData());
        // A body with only ResponseStatus 1 still gives status 0, and an HTML page that is not
        // JSON also gives 0.
        assertEquals(0, HttpResultInfo.strToHttpResultModel("{\"ResponseStatus\":1}").getResponseStatus());
        assertEquals(0, status(TestServer.url() + "files/b1.html"));
    }
}
