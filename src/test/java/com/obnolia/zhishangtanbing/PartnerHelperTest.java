/*
 * Drives the PartnerHelper singleton against DkPlatform, which logs each request and answers from
 * its one-shot test setters. The assertions read the notifications the helper sends to the game,
 * along with the session it reports. Each test starts with no user signed in.
 */
package com.obnolia.zhishangtanbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.duoku.platform.DkPlatform;

import java.util.List;

import org.junit.Test;

public class PartnerHelperTest extends GameTestBase {

    private PartnerHelper helper() {
        return (PartnerHelper) PartnerHelper.sharedPartnerHelper();
    }

    @Test
    public void loginTellsTheGameAndGivesTheSession() {
        // "404" is what both getters return while no session exists.
        assertEquals("404", helper().getUserId());
        assertEquals("404", helper().getToken());

        helper().showLoginView();
        assertEquals(List.of("sendNotification NOTIFICATION_LOGIN_OK"), gameCalls());
        // Each successful dkLogin creates a new random uid and session id. Matching the platform's
        // getters shows that the helper passes them through rather than keeping its own copy.
        assertEquals(DkPlatform.getInstance().dkGetLoginUid(), helper().getUserId());
        assertEquals(DkPlatform.getInstance().dkGetSessionId(), helper().getToken());
        assertNotEquals("404", helper().getUserId());
    }

    @Test
    public void loginAnsweredWithLogoutTellsTheGameLogoutOk() {
        // The answer applies to the next dkLogin only and then reverts to the success code. Any
        // other code ends the session, and the game is told it was logged out.
        DkPlatform.getInstance().setLoginAnswer(1106);
        helper().showLoginView();
        assertEquals(List.of("sendNotification NOTIFICATION_LOGOUT_OK"), gameCalls());
        assertEquals("404", helper().getUserId());
    }

    @Test
    public void signingOutInTheUserCentreTellsTheGameLogoutOk() {
        helper().showLoginView();
        // The account centre ends the session and calls the logout listener. The helper must have
        // registered that listener, because this is the only path to the second notification.
        helper().showUserCenter();
        assertEquals(List.of("sendNotification NOTIFICATION_LOGIN_OK",
                "sendNotification NOTIFICATION_LOGOUT_OK"), gameCalls());
        assertEquals("404", helper().getUserId());
    }

    @Test
    public void purchaseNamesTheProductByTheOrderSuffixAndEndsTheWait() {
        // The first three charges leave the charge centre unpaid, and only the fourth is set to
        // paid. Every call still ends the game's wait once, which gives four identical lines. The
        // product name depends on the order id: "order_1" gets one name, while "order_7" and
        // "order" (with no suffix) get the other.
        helper().payGood("order_1", 30);
        helper().payGood("order_7", 6);
        helper().payGood("order", 12);
        DkPlatform.getInstance().setPaidAnswer(true);
        helper().payGood("paid_7", 6);

        List<String> charges = messages("DkPlatform");
        assertTrue(charges.contains("dkUniPayForCoin \u6708\u5361 order_1 30"));
        assertTrue(charges.contains("dkUniPayForCoin \u5143\u5b9d order_7 6"));
        assertTrue(charges.contains("dkUniPayForCoin \u5143\u5b9d order 12"));
        assertEquals(List.of("cancelPurchaseWaiting 0", "cancelPurchaseWaiting 0",
                "cancelPurchaseWaiting 0", "cancelPurchaseWaiting 0"), gameCalls());
    }

    @Test
    public void channelComesFromTheManifest() {
        assertEquals("duoku", helper().getChanelName());
    }

    @Test
    public void forumOpensItsUrl() {
        helper().showBBS();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("bbs.duoku.com", intent.getData().getHost());
    }

    @Test
    public void exitTerminatesTheGame() {
        helper().onExit();
        assertEquals(List.of("terminateApp"), gameCalls());
    }

    @Test
    public void lifecycleReportsToAnalyticsAndDestroyReleasesTheSdk() {
        helper().showLoginView();
        // setup logged exactly one onResume, and this pause logs the one onPause. Destroy makes
        // the helper release the SDK, which ends the session, so the user id returns to "404".
        controller.pause().stop().destroy();
        assertEquals(List.of("onResume cc.solrelor.android.zstb.dk.zhishangtanbing",
                "onPause cc.solrelor.android.zstb.dk.zhishangtanbing"), messages("TalkingDataGA"));
        assertTrue(messages("DkPlatform").contains("dkReleaseResource"));
        assertEquals("404", helper().getUserId());
    }
}
