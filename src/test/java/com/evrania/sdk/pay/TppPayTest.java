package com.evrania.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.tpp.TppAct;
import com.evrania.sdk.tpp.TppApi;
import com.evrania.server.PayRoutes;

import org.junit.After;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Web pay through TppApi.paySA, TppAct, the gateway's sdkStoreOrder and the pay page of the server
 * stand-in. Under Robolectric the WebView loads nothing, so the test reads the page itself and
 * hands the link the user taps to TppAct's WebViewClient, as the WebView would.
 */
public class TppPayTest extends PayTest {

    private Result<String> result;
    private TppAct act;
    private WebView webView;

    /** Logs an account in (its token stored as a login stores it) and opens the pay page. */
    private void paySA(boolean loggedIn) {
        if (loggedIn) {
            R2NewLoginTokenUtil.saveOrUpdateLoginToken(context, server.state().newToken(server.state().create()));
        }
        result = new Result<>();
        TppApi.paySA(game(), "", "pack_1", "Gem pack", "r1", "s1", "extra-3", "game-3", "KR", "card", result);
        act = startedActivity(TppAct.class);
        ViewGroup container = act.findViewById(ResourceIdUtil.getId(act, "rt_tpp_wv_container"));
        webView = (WebView) container.getChildAt(0);
    }

    /** Awaits the page load and returns the page's link of the given text. */
    private String pageLink(String text) throws Exception {
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String url = shadowOf(webView).getLastLoadedUrl();
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new Scanner(in, "utf-8").useDelimiter("\\A").next();
        }
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">" + text + "</a>").matcher(page);
        assertTrue(text + " link on " + page, link.find());
        return link.group(1);
    }

    private void tap(String link) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
    }

    /** Clicks the header button, past the 2 s that DeviceUtil.canDoing leaves between clicks. */
    private void click(String id) throws InterruptedException {
        Thread.sleep(2100);
        act.findViewById(ResourceIdUtil.getId(act, id)).performClick();
    }

    @After
    public void unpaid() {
        PayRoutes.paid = false;
    }

    @Test
    public void paidPageReturnsItsData() throws Exception {
        PayRoutes.paid = true;
        paySA(true);
        tap(pageLink("Pay"));
        assertEquals("{\"cno\":\"" + order().cno + "\"}", success(result));
        assertEquals("KR", order().fields.get("areaCode"));
        assertEquals("card", order().channel);
        assertTrue(act.isFinishing());
    }

    @Test
    public void pageCancelAndFailureReachTheCallback() throws Exception {
        paySA(true);
        tap(pageLink("Cancel"));
        assertTrue(await(result).cancelled);

        paySA(true);
        tap(pageLink("Fail"));
        assertEquals("2", errorCode(result));
        assertEquals("payment failed", result.error.getDesc());
    }

    @Test
    public void backAndHeaderButtonsCancel() throws Exception {
        paySA(true);
        pageLink("Cancel");
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(await(result).cancelled);

        paySA(true);
        pageLink("Cancel");
        click("rt_tpp_back_c");
        assertTrue(await(result).cancelled);

        paySA(true);
        pageLink("Cancel");
        click("rt_tpp_cancel_c");
        assertTrue(await(result).cancelled);
    }

    @Test
    public void refusedOrderEndsInError() {
        paySA(false);
        assertEquals("404", errorCode(result));
        assertTrue(orders().isEmpty());
    }
}
