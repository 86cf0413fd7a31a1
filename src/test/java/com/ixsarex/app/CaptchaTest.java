/*
 * Drives the captcha task from Home's button through CaptchaMain, CaptchaClaim and TaskService,
 * against the backend and database data that Harness resets for each test. Delays are crossed on
 * Robolectric's virtual clock with pass, while backend replies are awaited with waitFor. Ad events
 * are fired by calling each screen's InterstitialAd listener, reached through a private field, and
 * System.exit is caught with exits.
 */
package com.ixsarex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.FirebaseDatabase;
import com.ixsarex.app.activity.HomeActivity;
import com.ixsarex.app.activity.cap.CaptchaClaim;
import com.ixsarex.app.activity.cap.CaptchaMain;
import com.ixsarex.app.constant.Constants;
import com.ixsarex.app.utils.SharedPrefManager;
import com.ixsarex.app.utils.TaskService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The captcha task from Home's captcha button, and its claim. */
public class CaptchaTest extends Harness {

    /**
     * Stores the solved count before Home loads, then taps the button and waits for an intent to
     * be started, since that only happens once the backend has answered. pass(0) then runs what
     * the new screen posted.
     */
    private static CaptchaMain captcha(int solved) throws Exception {
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).updateCapPos(solved);
        HomeActivity home = loadedHome();
        home.findViewById(R.id.btnHomeCaptcha).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CaptchaMain captcha = follow(home);
        pass(0);
        return captcha;
    }

    private static void answer(CaptchaMain captcha, String code) {
        ((EditText) captcha.findViewById(R.id.etCaptchaSubmit)).setText(code != null ? code : text(captcha, R.id.tvRandomCode));
        captcha.findViewById(R.id.btnSubmitCaptcha).performClick();
        pass(0);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static AdListener ad(Activity activity, String field) {
        // Field names are looked up at run time, so renaming a screen's InterstitialAd field
        // breaks these tests only when they run.
        return ReflectionHelpers.<InterstitialAd>getField(activity, field).getAdListener();
    }

    @Test
    public void rightAnswerWithTheServersTokenShowsTheAdAndCountsAfterTheImpressionTime() throws Exception {
        CaptchaMain captcha = captcha(0);
        assertEquals(user(RAHIM).getInt("token"), captcha.getIntent().getIntExtra("TOKEN", 0));
        String code = text(captcha, R.id.tvRandomCode);
        answer(captcha, null);
        // Over the first 3000 ms after a right answer the two texts together still read "0 /20".
        // By 4000 ms the count is 1, both shown and stored, and a new code is displayed.
        pass(3000);
        assertEquals("0 /20", text(captcha, R.id.tvCapPos) + text(captcha, R.id.tvCapTarget));
        pass(1000);
        assertEquals("1", text(captcha, R.id.tvCapPos));
        assertEquals(1, SharedPrefManager.getInstance(captcha).getCapPos());
        assertNotEquals(code, text(captcha, R.id.tvRandomCode));
    }

    @Test
    public void refusedStartShowsTheWarning() throws Exception {
        HomeActivity home = loadedHome();
        // The user is blocked only after Home has loaded, so Home opens normally and the refusal
        // comes from the captcha button's own check.
        user(RAHIM).put("blocked", true);
        home.findViewById(R.id.btnHomeCaptcha).performClick();
        waitFor(() -> dialogText().equals("Your account is blocked"));
    }

    @Test
    public void emptyAndWrongAnswersAreToldAndRetryGivesANewNumber() throws Exception {
        CaptchaMain captcha = captcha(0);
        answer(captcha, "");
        assertEquals("Captcha Is Empty!", ShadowToast.getTextOfLatestToast());
        String code = text(captcha, R.id.tvRandomCode);
        answer(captcha, "1");
        assertEquals("Captcha Not Matched! -Retry", ShadowToast.getTextOfLatestToast());
        captcha.findViewById(R.id.btnRetryCaptcha).performClick();
        assertNotEquals(code, text(captcha, R.id.tvRandomCode));
        assertTrue(shown(captcha, R.id.btnSubmitCaptcha));
    }

    @Test
    public void adOpenedBeforeTheImpressionTimeArrives() {
        login(RAHIM);
        // Builds CaptchaMain straight from an intent with token 5, without Home, and fires opened
        // then closed at once. The test passes as long as neither callback throws.
        CaptchaMain captcha = Robolectric.buildActivity(CaptchaMain.class, new Intent().putExtra("TOKEN", 5)).create().get();
        ad(captcha, "mInterstitialAd").onAdOpened();
        ad(captcha, "mInterstitialAd").onAdClosed();
    }

    @Test
    public void failedAdOffersReload() throws Exception {
        FirebaseDatabase.tree.getJSONObject("ads").put("int", "");
        CaptchaMain captcha = captcha(0);
        answer(captcha, null);
        assertEquals("Ads Failed To Load!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(captcha, R.id.btnReload));
    }

    @Test
    public void clickThroughTheAdIsReportedAndASecondClosesTheApp() throws Exception {
        CaptchaMain captcha = captcha(0);
        answer(captcha, null);
        ad(captcha, "mInterstitialAd").onAdLeftApplication();
        waitFor(() -> user(RAHIM).optInt("invalid_click") == 1);
        // The second click-through does not exit at once; the exit comes when the queued report is
        // answered. waitFor(() -> false) can only end by that exit or by its timeout, whose
        // AssertionError exits does not catch, so a missing exit fails the test.
        assertFalse(exits(() -> ad(captcha, "mInterstitialAd").onAdLeftApplication()));
        assertTrue(exits(() -> waitFor(() -> false)));
        assertEquals(2, user(RAHIM).optInt("invalid_click"));
    }

    private static ActivityController<CaptchaClaim> claimTapped() throws Exception {
        // Nineteen solved plus one right answer reaches the target of 20. The claim screen is
        // returned as a controller so that tests can pause and resume it.
        CaptchaMain captcha = captcha(19);
        answer(captcha, null);
        pass(4000);
        assertFalse(shown(captcha, R.id.lytButtonList));
        captcha.findViewById(R.id.btnCapClaim).performClick();
        ActivityController<CaptchaClaim> claim = open(shadowOf(captcha).getNextStartedActivity());
        claim.get().findViewById(R.id.btnClaim).performClick();
        pass(0);
        return claim;
    }

    private static ServiceController<TaskService> leave(CaptchaClaim claim) {
        // A click-through on the claim ad starts TaskService. Robolectric only records that start,
        // so the service is built from the recorded intent and started by hand.
        ad(claim, "inter").onAdLeftApplication();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(TaskService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void claimShowsTheAdAndStayingAwayAddsThePointsOnceOnly() throws Exception {
        CaptchaClaim claim = claimTapped().get();
        assertFalse(claim.findViewById(R.id.btnClaim).isEnabled());
        // After the claim time the count returns to 0 and the points go from 120 to 130.
        // Restarting with the same intent, and so the same token, is refused and the points stay
        // at 130.
        Intent started = leave(claim).getIntent();
        pass(Constants.CLAIM_TIME);
        waitFor(() -> SharedPrefManager.getInstance(claim).getCapPos() == 0);
        assertEquals("You earned 10 points", ShadowToast.getTextOfLatestToast());
        assertEquals(130, user(RAHIM).getInt("point"));
        Robolectric.buildService(TaskService.class, started).create().startCommand(0, 2);
        pass(Constants.CLAIM_TIME);
        waitFor(() -> "This claim is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(130, user(RAHIM).getInt("point"));
    }

    @Test
    public void comingBackEarlyClaimsNothing() throws Exception {
        ActivityController<CaptchaClaim> claim = claimTapped();
        ServiceController<TaskService> service = leave(claim.get());
        // Resuming 1000 ms before the claim time stops the service. Robolectric only records the
        // stop, so destroy() runs onDestroy by hand, which drops the pending claim. The points
        // stay at 120 and the count stays at 20.
        pass(Constants.CLAIM_TIME - 1000);
        claim.pause().resume();
        assertEquals(TaskService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        pass(Constants.CLAIM_TIME);
        settle();
        assertEquals(120, user(RAHIM).getInt("point"));
        assertEquals(20, SharedPrefManager.getInstance(claim.get()).getCapPos());
    }

    @Test
    public void failedClaimAdIsToldAndClaimIsEnabledAgain() throws Exception {
        FirebaseDatabase.tree.getJSONObject("ads").put("int", "");
        // With the target lowered to 5 and five already solved, Claim shows as soon as the screen
        // opens, with no answer needed.
        FirebaseDatabase.tree.getJSONObject("task").put("target", 5);
        CaptchaMain captcha = captcha(5);
        assertTrue(shown(captcha, R.id.btnCapClaim));
        captcha.findViewById(R.id.btnCapClaim).performClick();
        CaptchaClaim claim = follow(captcha);
        claim.findViewById(R.id.btnClaim).performClick();
        pass(0);
        assertEquals("No Ads Found! Try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(claim.findViewById(R.id.btnClaim).isEnabled());
    }

    @Test
    public void thirdClickThroughReportsAnInvalidClickAndClosesTheApp() throws Exception {
        CaptchaClaim claim = claimTapped().get();
        // Two click-throughs on the claim ad pass without a report. The third reports one invalid
        // click, finishes the screen, and exits once that report is answered.
        ad(claim, "inter").onAdLeftApplication();
        ad(claim, "inter").onAdLeftApplication();
        assertFalse(exits(() -> ad(claim, "inter").onAdLeftApplication()));
        assertTrue(claim.isFinishing());
        assertTrue(exits(() -> waitFor(() -> false)));
        assertEquals(1, user(RAHIM).optInt("invalid_click"));
    }
}
