package com.norsaza.luckmom.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.norsaza.luckmom.pregnant.activity.LoginActivity;
import com.norsaza.luckmom.pregnant.activity.RequestChatActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.Constant;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.net.RequireType;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.quavibex.luckymom.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Chat with the doctor of a consult over XMPP (prosody, scripts/prosody.sh); the doctor is a second Smack client. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ChatTest.Microphone.class)
public class ChatTest {
    private static final String DOMAIN = RequireType.XMPP_SERVICE_NAME, DOCTOR = "d13900000003"; // seeded doctor 3, 张敏
    private final List<XMPPConnection> clients = new ArrayList<>();
    private final BlockingQueue<Message> toDoctor = new LinkedBlockingQueue<>();
    private String phone; // the user's chat account

    @After
    public void stopClients() {
        clients.forEach(XMPPConnection::disconnect);
        XmppConnectionManager.getInstance().disconnect();
    }

    // ---- the jobs ----

    /** Text, picture and voice sent from the consult's chat: each shows in the list, and the doctor receives it in the consult's thread. */
    @Test
    public void sendTextPictureAndVoice() throws Exception {
        XMPPConnection doctor = doctor();
        Activity main = chatUser();
        int apply = AppDriver.paidService(main, 3, "15");
        Activity chat = chat(main);
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        send(chat, "医生您好，最近腰疼");
        assertEquals("医生您好，最近腰疼", text(row(list, 1), R.id.formclient_row_msg));
        Message text = received(apply);
        assertEquals("医生您好，最近腰疼", text.getBody());
        assertTrue(((String) text.getProperty("immessage.time")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        chat.findViewById(R.id.btn_chat_add).performClick();
        chat.findViewById(R.id.tv_picture).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AppDriver.png())));
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 3));
        assertTrue(row(list, 2).findViewById(R.id.send_picture) != null);
        String picture = received(apply).getBody();
        assertTrue(picture, picture.startsWith("<picture_YY>http://api.example/Sjtdfile/getFileSteamById?file_id="));
        assertEquals(60, fetch(picture.substring(12)).getWidth());

        chat.findViewById(R.id.btn_chat_voice).performClick();
        View speak = chat.findViewById(R.id.btn_speak);
        speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        Thread.sleep(1100); // a second's speech (the screen times it by the wall clock)
        speak.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 4));
        assertEquals("1\"", text(row(list, 3), R.id.voice_time));
        String voice = received(apply).getBody();
        assertTrue(voice, voice.matches("<voice_YY>http://api.example/Sjtdfile/getFileSteamById\\?file_id=\\d+@1"));
        try (InputStream in = new URL(voice.substring(10, voice.indexOf('@'))).openStream()) {
            assertEquals("#!AMR\n", new String(in.readNBytes(6)));
        }
    }

    /** The doctor's replies: the open chat shows one, the consult row previews the next with a dot, and both are there on the next visit. */
    @Test
    public void doctorsRepliesShownAndKept() throws Exception {
        XMPPConnection doctor = doctor();
        Activity main = chatUser();
        int apply = AppDriver.paidService(main, 3, "15");
        ActivityController<RequestChatActivity> chat = openChat(main);
        ListView list = (ListView) chat.get().findViewById(R.id.chat_list);
        reply(doctor, apply, "多休息，注意坐姿");
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 2));
        assertEquals("多休息，注意坐姿", text(row(list, 1), R.id.formclient_row_msg));
        chat.get().onBackPressed();
        chat.pause().stop().destroy();
        reply(doctor, apply, "一周后来复诊");
        ListView consults = (ListView) main.findViewById(R.id.pull_listview);
        assertTrue(AppDriver.waitFor(() -> "一周后来复诊".equals(text(row(consults, 2), R.id.txt_content))));
        assertEquals(View.VISIBLE, row(consults, 2).findViewById(R.id.iv_circle).getVisibility());
        ListView again = (ListView) chat(main).findViewById(R.id.chat_list);
        assertEquals(3, again.getCount());
        assertEquals("多休息，注意坐姿", text(row(again, 1), R.id.formclient_row_msg));
        assertEquals("一周后来复诊", text(row(again, 2), R.id.formclient_row_msg));
        assertEquals(View.GONE, row(consults, 2).findViewById(R.id.iv_circle).getVisibility());
    }

    /** Ending the consult from its chat and rating the doctor; the completed consult shows the rating, and its chat reads back closed, the end noted. */
    @Test
    public void finishAndRateTheDoctor() throws Exception {
        XMPPConnection doctor = doctor();
        Activity main = chatUser();
        int apply = AppDriver.paidService(main, 3, "15");
        Activity chat = chat(main);
        send(chat, "谢谢医生");
        received(apply);
        chat.findViewById(R.id.title_right_text).performClick();
        Dialog end = ShadowDialog.getLatestDialog();
        end.findViewById(R.id.btn_pos).performClick();
        assertTrue(AppDriver.waitFor(chat::isFinishing));
        Activity rate = AppDriver.next(chat);
        rate.findViewById(R.id.relative_center_evalue).performClick();
        ((EditText) rate.findViewById(R.id.edttxt_reply)).setText("很耐心");
        rate.findViewById(R.id.btn_evalue).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != end)); // rated: thank the doctor now or later
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        assertTrue(rate.isFinishing());
        main.findViewById(R.id.txt_history).performClick();
        Activity history = AppDriver.next(main);
        ((android.support.v4.view.ViewPager) history.findViewById(R.id.pager)).setCurrentItem(2);
        AppDriver.idle(0);
        ListView done = (ListView) ((android.support.v4.app.FragmentActivity) history).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView().findViewById(R.id.pull_listview);
        assertTrue(AppDriver.waitFor(() -> done.getCount() == 3));
        assertEquals("评价：满意", text(row(done, 1), R.id.txt_cause));
        done.performItemClick(row(done, 1), 1, 1);
        Activity closed = AppDriver.next(history);
        assertEquals(View.GONE, closed.findViewById(R.id.include_input).getVisibility());
        ListView list = (ListView) closed.findViewById(R.id.chat_list);
        assertEquals(4, list.getCount());
        assertEquals("谢谢医生", text(row(list, 1), R.id.formclient_row_msg));
        assertEquals("咨询已结束", text(row(list, 2), R.id.tv_system_message));
        assertEquals("服务评价:很耐心", text(row(list, 3), R.id.tv_system_message));
    }

    // ---- rules ----

    /** Without a connection a message waits with a resend button; when the network is back the app logs in again and the resend reaches the doctor. */
    @Test
    public void offlineMessageResentOnReconnect() throws Exception {
        XMPPConnection doctor = doctor();
        Activity main = chatUser();
        int apply = AppDriver.paidService(main, 3, "15");
        Activity chat = chat(main);
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        XmppConnectionManager.getInstance().getConnection().disconnect();
        send(chat, "在吗");
        View failed = row(list, 1);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.ib_refresh).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        chat.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppDriver.waitFor(() -> XmppConnectionManager.getInstance().getConnection().isAuthenticated()));
        failed.findViewById(R.id.ib_refresh).performClick();
        assertEquals("在吗", received(apply).getBody());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ib_refresh).getVisibility());
        chat.onBackPressed();
        assertEquals(View.GONE, row((ListView) chat(main).findViewById(R.id.chat_list), 1).findViewById(R.id.ib_refresh).getVisibility());
    }

    /** A login of the same chat account elsewhere closes the app's connection for good and offers to log out, which leads to the login screen. */
    @Test
    public void loginElsewhereOffersLogout() throws Exception {
        Activity main = chatUser();
        XMPPConnection app = XmppConnectionManager.getInstance().getConnection();
        XMPPConnection other = client(phone, "Smack"); // the resource the app logs in with
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null));
        assertEquals("您的账号已在其他设备登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        assertTrue(!app.isConnected());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(AppDriver.waitFor(() -> !LMApplication.getInstance().isLogin()));
        assertTrue(AppDriver.next(main) instanceof LoginActivity);
        Thread.sleep(2500); // longer than the app's reconnect delay: it stays away
        assertTrue(other.isAuthenticated() && !app.isConnected());
    }

    // ---- helpers ----

    /** The microphone: what MediaRecorder records is a short AMR file at its output path. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), "#!AMR\n\u0000\u0000".getBytes("ISO-8859-1"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A Smack client logged in to the chat server as {@code user} (the account made in band if new). */
    private XMPPConnection client(String user, String resource) throws XMPPException {
        ConnectionConfiguration config = new ConnectionConfiguration("localhost", RequireType.XMPP_PORT, DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setReconnectionAllowed(false);
        XMPPConnection c = new XMPPConnection(config);
        clients.add(c);
        c.connect();
        try {
            c.getAccountManager().createAccount(user, Constant.CHAT_PASSWORD);
        } catch (XMPPException exists) {
            // made by an earlier run
        }
        c.login(user, Constant.CHAT_PASSWORD, resource);
        return c;
    }

    /** The doctor, logged in, keeping what reaches it. */
    private XMPPConnection doctor() throws XMPPException {
        XMPPConnection c = client(DOCTOR, "doctor" + System.nanoTime());
        c.addPacketListener(p -> toDoctor.add((Message) p), new MessageTypeFilter(Message.Type.chat));
        return c;
    }

    /** The doctor writes to the user in the thread of consult {@code apply}, as a doctor's client does. */
    private void reply(XMPPConnection doctor, int apply, String text) {
        Message m = new Message(phone + "@" + DOMAIN, Message.Type.chat);
        m.setBody(text);
        m.setProperty("thread_id", apply);
        m.setProperty("immessage.time", DateUtils.getNowTime());
        doctor.sendPacket(m);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_user_comment)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
    }

    /** The next message from the user that reached the doctor in the thread of consult {@code apply}. */
    private Message received(int apply) throws InterruptedException {
        for (Message m; (m = toDoctor.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (m.getFrom().startsWith(phone + "@") && Integer.valueOf(apply).equals(m.getProperty("thread_id"))) return m;
        }
        throw new AssertionError("nothing reached the doctor");
    }

    /** A user with a chat account, logged in from the launcher; the IM services LoginTask asked for are started, as the system would. */
    private Activity chatUser() throws Exception {
        phone = "p" + AppDriver.newPhone();
        client(phone, "setup").disconnect();
        Activity main = AppDriver.loggedIn(phone.substring(1));
        assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        services();
        main.findViewById(R.id.radionbtn_consult).performClick();
        AppDriver.idle(500);
        return main;
    }

    @SuppressWarnings("unchecked")
    private static void services() throws Exception {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
        }
    }

    /** The chat of the consult in service, opened from its row on the consult tab. */
    private static Activity chat(Activity main) {
        return openChat(main).get();
    }

    /** As {@link #chat}, kept under control so that the test can close it as going back does. */
    private static ActivityController<RequestChatActivity> openChat(Activity main) {
        ListView list = (ListView) main.findViewById(R.id.pull_listview);
        long t = SystemClock.uptimeMillis();
        for (int y = 10; y <= 910; y += 100) { // a finger pulls the list down to refresh it
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 910, 0));
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 3));
        list.performItemClick(row(list, 2), 2, 2);
        ActivityController<RequestChatActivity> c = Robolectric.buildActivity(RequestChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AppDriver.idle(0);
        return c;
    }

    private static MotionEvent touch(int action) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 10, 10, 0);
    }

    private static Bitmap fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return android.graphics.BitmapFactory.decodeStream(in);
        }
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
