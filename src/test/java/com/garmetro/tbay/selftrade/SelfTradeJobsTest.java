/*
 * Robolectric tests of the self-trade flow: reaching the self-trade home from Home, queuing for
 * and holding a trade session, redeeming codes, and the order detail with its video and card-image
 * upload. Screens are found by their shown text and clicked directly. Started screens are read off
 * Robolectric's queue and built by hand, and a dialog's answer is fed back with receiveResult. A
 * second user acts on the same backend through as, which posts with that user's token and leaves
 * the app's session alone. This lets one test hold the trade server while the app's user waits in
 * its queue. The tests check what redemption stored by reading backend tables.
 */
package com.garmetro.tbay.selftrade;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.MainActivity;
import com.garmetro.tbay.app.PageChat;
import com.garmetro.tbay.app.SelfTradeDetailActivity;
import com.garmetro.tbay.app.SelfTradeHomePageActivity;
import com.garmetro.tbay.app.SelfTradeOrderDetailActivity;
import com.garmetro.tbay.app.VideoPlayerActivity;
import com.garmetro.tbay.dialog.SelfTradeEventDialog;
import com.garmetro.tbay.dialog.SelfTradeOrderAlertDetailDialog;
import com.garmetro.tbay.dialog.SelfTradeResultDialog;
import com.garmetro.tbay.dialog.UploadSelfTradeCardImageDialog;
import com.garmetro.tbay.dialog.UserDropLineDialog;
import com.garmetro.tbay.dialog.UserReloadNewTradeDialog;
import com.garmetro.tbay.start.StartJobsTest;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SelfTradeJobsTest extends AppTest {
    /** A signed-in user, logged in to the IM as the app's start does, on Home. */
    private static MainActivity home(String email) {
        // The id signIn returns is the one the IM login takes.
        String me = signIn(email, "secret12");
        StartJobsTest.cardTypesChosen();
        imLogin(me);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The shown text view whose text is text, or null. */
    private static TextView shown(Activity a, String text) {
        // Breadth-first walk: children are appended to the list while it is read, so the loop ends
        // once every view in the window has been checked.
        List<View> all = new ArrayList<>();
        all.add(a.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            // Only an exact, whole-text match on a view that isShown counts; the first such view
            // in breadth-first order wins.
            if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return (TextView) v;
            }
            for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
                all.add(((ViewGroup) v).getChildAt(k));
            }
        }
        return null;
    }

    private static void tap(Activity a, String text) {
        waitFor(() -> shown(a, text) != null);
        // Two seconds of main-looper time pass before the click, so pages that drop quick taps
        // take this one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        shown(a, text).performClick();
        waitFor(() -> true);
    }

    /** Waits until a has started screen c; answers its intent. */
    private static Intent started(Activity a, Class<?> c) {
        Intent[] found = {null};
        waitFor(() -> {
            // Pulls starts until one of class c appears; any other start it passes is dropped, and
            // once a match is found the loop stops, so later starts stay queued.
            for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent().getClassName().equals(c.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Home → Steam → the self-trade card: the self-trade home page. */
    private static SelfTradeHomePageActivity selfTradeHome(MainActivity main) {
        tap(main, "Steam");
        // "860 Trades" is text on the self-trade card; the wait covers the Steam page loading.
        waitFor(() -> shown(main, "860 Trades") != null);
        View card = shown(main, "860 Trades");
        // Climbs from that text view to its self_trade_item ancestor, the clickable card.
        while (card.getId() != R.id.self_trade_item) {
            card = (View) card.getParent();
        }
        card.performClick();
        // The started intent is passed to the builder, so the activity gets the extras Home put on
        // it.
        return Robolectric.buildActivity(SelfTradeHomePageActivity.class, started(main, SelfTradeHomePageActivity.class)).setup().get();
    }

    /** Sell on the self-trade home page, the rules accepted: the trade screen that 808420's signature opens. */
    private static Intent sell(SelfTradeHomePageActivity page) {
        page.findViewById(R.id.self_trade_sell_label).performClick();
        // The page waits on the rules dialog; result code 555 stands for accepting them, after
        // which the page starts the trade screen.
        shadowOf(page).receiveResult(started(page, SelfTradeEventDialog.class), 555, new Intent());
        return started(page, SelfTradeDetailActivity.class);
    }

    /**
     * Another user's call to the stand-in, with their session. It leaves the app's session in State alone: a call
     * that the app makes meanwhile (808423 on the push that this call causes) still goes out as the app's user.
     */
    private static JSONObject as(String token, String code, String... kv) {
        JSONObject p = new JSONObject();
        // kv is read as key, value pairs; an odd count throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        // The token goes in the JSON body, so the call runs as that user whatever session State
        // holds.
        p.put("token", token);
        // Posted as a form with the request code and the parameters as JSON text.
        FormBody form = new FormBody.Builder().add("code", code).add("json", p.toJSONString()).build();
        // try-with-resources closes the response; an IOException is rethrown unchecked so tests
        // need not declare it.
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(API.base()).post(form).build()).execute()) {
            return JSON.parseObject(answer.body().string());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void sf1SelfTradeHomeOpensSupportChatAndTheTradeScreen() {
        MainActivity main = home("sf1@example.test");
        SelfTradeHomePageActivity page = selfTradeHome(main);
        page.findViewById(R.id.self_trade_chat_label).performClick();
        started(page, PageChat.class);
        // The chat opens the U100000000000000000001 conversation flagged as customer service.
        assertEquals("c2c_U100000000000000000001", PageChat.conversationListDataBean.getConvId());
        assertTrue(PageChat.isCustomerService);
        sell(page);
        assertEquals("CT002", SelfTradeDetailActivity.paymentType);
        // The trade screen gets payment type CT002 and a 64-character signature.
        assertEquals(64, SelfTradeDetailActivity.signData.getSignature().length());
    }

    @Test
    public void sf2QueueThenRedeemACodeAndEndTheTrade() {
        // The second user is registered only for its token.
        String other = register("sf2b@example.test", "secret12").getString("token");
        // That user sees status 1, the value the end of this test reads as a free server, then
        // takes a session and keeps its streamId.
        assertEquals(1, JSON.parseObject(as(other, "808421").getJSONObject("data").getString("data")).getIntValue("status"));
        // data.data is itself a JSON string, so it is parsed a second time.
        String stream = JSON.parseObject(as(other, "808423").getJSONObject("data").getString("data")).getString("streamId");
        MainActivity main = home("sf2@example.test");
        SelfTradeDetailActivity trade = Robolectric.buildActivity(SelfTradeDetailActivity.class, sell(selfTradeHome(main))).setup().get();
        // The queue counter reads 1 of /1 while the other user holds the session.
        waitFor(() -> text(trade, R.id.number_text2).equals("/1"));
        // The rates table: a row per provider under its header, a column per face value.
        waitFor(() -> ((RecyclerView) trade.findViewById(R.id.right_recycler_view)).getAdapter().getItemCount() == 3);
        assertEquals(3, ((RecyclerView) trade.findViewById(R.id.left_recycler_view)).getAdapter().getItemCount());
        assertEquals("1", text(trade, R.id.number_text1));
        // Waits for Home's websocket client, which carries the push that starts this trade.
        waitFor(() -> main.client != null && main.client.isOpen());
        // The other user's trade ends: the stand-in's queueUpSuccess over the websocket starts this one.
        as(other, "808424", "streamId", stream);
        // The line-up view turns invisible when this user's trade starts.
        waitFor(() -> trade.findViewById(R.id.steam_line_up_view).getVisibility() == View.INVISIBLE);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:04", text(trade, R.id.time_text_view)); // the redemption clock ticks once at its start
        ((EditText) trade.findViewById(R.id.input_code_view)).setText("STEAM-2002-BBBB");
        // The typed code is mirrored in top_code_text_view.
        assertEquals("STEAM-2002-BBBB", text(trade, R.id.top_code_text_view));
        trade.findViewById(R.id.redeem_text_view).performClick();
        // Kept so the dialog's answer can later be handed back to the trade screen.
        Intent wait = started(trade, SelfTradeResultDialog.class);
        SelfTradeResultDialog result = Robolectric.buildActivity(SelfTradeResultDialog.class, wait).setup().get();
        waitFor(() -> text(result, R.id.right_label1).equals("Steam"));
        assertEquals("Transaction successful!", text(result, R.id.title_label));
        // The backend stores the redeemed code as a card order in status "19".
        assertTrue(backend.table("cardOrders").stream().anyMatch(o -> "STEAM-2002-BBBB".equals(o.getString("cardNumber"))
                && o.getString("status").equals("19")));
        // OK → another redemption or the end: ending closes the stream and goes Home.
        shadowOf(trade).receiveResult(wait, 8888, new Intent());
        shadowOf(trade).receiveResult(started(trade, UserReloadNewTradeDialog.class), 7777, new Intent());
        started(trade, MainActivity.class);
        assertTrue(trade.isFinishing());
        // The server is free again.
        assertEquals(1, JSON.parseObject(as(other, "808421").getJSONObject("data").getString("data")).getIntValue("status"));
        // The other user's session is closed after the check.
        as(other, "808425");
    }

    @Test
    public void sf2ARefusedCodeShowsTheIssuersReasonAndThreeMinutesEndTheTrade() {
        MainActivity main = home("sf2c@example.test");
        SelfTradeDetailActivity trade = Robolectric.buildActivity(SelfTradeDetailActivity.class, sell(selfTradeHome(main))).setup().get();
        // No other user holds the server here, so the trade starts without queuing.
        waitFor(() -> trade.findViewById(R.id.steam_line_up_view).getVisibility() == View.INVISIBLE);
        waitFor(() -> main.client != null && main.client.isOpen());
        ((EditText) trade.findViewById(R.id.input_code_view)).setText("STEAM-9999-ZZZZ");
        trade.findViewById(R.id.redeem_text_view).performClick();
        Intent wait = started(trade, SelfTradeResultDialog.class);
        SelfTradeResultDialog result = Robolectric.buildActivity(SelfTradeResultDialog.class, wait).setup().get();
        waitFor(() -> text(result, R.id.title_label).equals("Transaction failed!"));
        assertEquals("The card code is not valid or was already redeemed", text(result, R.id.error_msg_view));
        // The refusal reason shows on the dialog and also on the trade screen's item_tv_time view.
        assertEquals("The card code is not valid or was already redeemed", text(trade, R.id.item_tv_time));
        // Another try, then the 3-minute limit asks to drop the line.
        shadowOf(trade).receiveResult(wait, 8888, new Intent());
        // 8888 to the reload question keeps the session; three minutes of looper time then bring
        // the drop-line dialog, whose 5555 answer sends the app Home.
        shadowOf(trade).receiveResult(started(trade, UserReloadNewTradeDialog.class), 8888, new Intent());
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        shadowOf(trade).receiveResult(started(trade, UserDropLineDialog.class), 5555, new Intent());
        started(trade, MainActivity.class);
    }

    @Test
    public void sf3SelfTradeOrderShowsItsStatusDetailsAndTakesTheCardImage() throws Exception {
        signIn("sf3@example.test", "secret12");
        // A redeemed self-trade order, made through the stand-in's codes as the trade screen makes it.
        API.getInstance().syncPost(new HashMap<>(), "808421");
        String stream = JSON.parseObject(JSON.parseObject(API.getInstance().syncPost(new HashMap<>(), "808423"))
                .getJSONObject("data").getString("data")).getString("streamId");
        Map<String, String> redeem = new HashMap<>();
        redeem.put("paymentType", "CT002");
        redeem.put("streamId", stream);
        redeem.put("type", "4");
        redeem.put("redeemCode", "STEAM-2003-CCCC");
        String order = JSON.parseObject(API.getInstance().syncPost(redeem, "808422")).getJSONObject("data").getString("orderCode");
        // Ending goes through as with the app's own token; status "19" on the order is awaited
        // afterwards.
        as(State.getString("USERTOKENKEY"), "808424", "streamId", stream);
        waitFor(() -> backend.table("cardOrders").stream().anyMatch(o -> o.getString("code").equals(order) && "19".equals(o.getString("status"))));
        SelfTradeOrderDetailActivity.orderCode = order;
        SelfTradeOrderDetailActivity detail = Robolectric.buildActivity(SelfTradeOrderDetailActivity.class).setup().get();
        // With status "19" the detail page prompts for the card image.
        waitFor(() -> shown(detail, "Redemption is successful, please upload the corresponding card image to get points") != null);
        assertTrue(shown(detail, order) != null);
        detail.findViewById(R.id.order_detail_title).performClick();
        SelfTradeOrderAlertDetailDialog sheet = Robolectric.buildActivity(SelfTradeOrderAlertDetailDialog.class,
                started(detail, SelfTradeOrderAlertDetailDialog.class)).setup().get();
        sheet.findViewById(R.id.snapshot_video_view).performClick();
        started(sheet, VideoPlayerActivity.class);
        // The video URL must answer with a non-empty body.
        assertTrue(new URL(VideoPlayerActivity.videoUrlStr).openStream().readAllBytes().length > 0); // the recorder's clip plays
        detail.findViewById(R.id.upload_image_text).performClick();
        Intent ask = started(detail, UploadSelfTradeCardImageDialog.class);
        UploadSelfTradeCardImageDialog upload = Robolectric.buildActivity(UploadSelfTradeCardImageDialog.class, ask).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the picker ignores taps in its first 600 ms
        upload.findViewById(R.id.upload_image_view).performClick();
        File photo = File.createTempFile("card", ".png");
        // An 8x8 PNG serves as the picked image, and LocalMedia's path and compress path both
        // point at it.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        LocalMedia media = LocalMedia.generateLocalMedia(photo.getPath(), "image/png");
        media.setCompressPath(photo.getPath());
        // File count before the pick, so the wait below sees the upload land.
        int stored = backend.files.size();
        // The tap started the picker for a result; PictureSelector.putIntentResult packs the
        // picked list the way the picker returns it.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        waitFor(() -> backend.files.size() > stored);
        Thread.sleep(300);
        waitFor(() -> true);
        upload.findViewById(R.id.release_label).performClick();
        waitFor(upload::isFinishing);
        // Release moves the order to status "20".
        assertTrue(backend.table("cardOrders").stream().anyMatch(o -> o.getString("code").equals(order) && "20".equals(o.getString("status"))));
        // The upload dialog's own result intent goes back under 11111, after which the detail page
        // shows the uploaded notice.
        shadowOf(detail).receiveResult(ask, 11111, shadowOf(upload).getResultIntent());
        waitFor(() -> shown(detail, "You’ve uploaded the card image, the vendor will confirm it within 1-3 minutes.") != null);
    }
}
