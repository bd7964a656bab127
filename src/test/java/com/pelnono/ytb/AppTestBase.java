package com.pelnono.ytb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.login.RegResponse;
import com.pelnono.ytb.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shopserver.ShopServer;
import shopserver.Store;

/**
 * The app under Robolectric against the replacement shop server: one server per sandbox, started before Http reads
 * the server address. Replies come back on the main looper, so waitFor idles it until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final ShopServer server;

    static {
        try {
            server = ShopServer.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        OkHttpClient client = ((OkHttpClient) Http.retrofit.callFactory()).newBuilder()
                .addInterceptor(AppTestBase::replaced).build();
        Http.retrofit = Http.retrofit.newBuilder().client(client).build();
    }

    /** A server reply that never comes: the call fails as a dropped connection would. */
    protected static final int DROPPED = 0;

    /** A refusal the app has no special case for, in place of the server's reply. */
    protected static final UnaryOperator<String> ERROR_HEAD =
            reply -> "{\"head\":{\"code\":209,\"mes\":\"服务器错误\"},\"body\":null}";

    /** By action ("Controller/action"): the HTTP status (or DROPPED) and the body made from the server's reply. */
    private static final Map<String, Object[]> replacements = new ConcurrentHashMap<>();

    /** By action: the form body of the last call the app made. */
    private static final Map<String, String> sent = new ConcurrentHashMap<>();

    private static final List<Intent> startedSoFar = new ArrayList<>();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    private static int phones = (int) (System.nanoTime() % 1000000);

    protected static Store store() {
        return server.getStore();
    }

    /**
     * Screens opened through open() are closed; replies still on their way are delivered to this test, not the next
     * one; screens a test leaves open stay subscribed to the bus, so the next test gets a fresh one.
     */
    @After
    public void finishRepliesAndForgetUserAndBus() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        waitForReplies();
        replacements.clear();
        sent.clear();
        startedSoFar.clear();
        User.setmUser(null);
        BaseActivity.activities.clear();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts a screen as the system would; it is closed after the test. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Waits until every request the app has made is answered and its reply handled. */
    protected static void waitForReplies() {
        Dispatcher calls = ((OkHttpClient) Http.retrofit.callFactory()).dispatcher();
        waitFor("replies still on their way",
                () -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Until the test ends or restoreReplies(), calls of this action ("Controller/action", any case) come back with
     * this HTTP status and the body made from the server's own reply; with status DROPPED they fail at once.
     */
    protected static void replaceReplies(String action, int status, UnaryOperator<String> body) {
        replacements.put(action.toLowerCase(Locale.ROOT), new Object[]{status, body});
    }

    protected static void restoreReplies() {
        replacements.clear();
    }

    /** The form body of the app's last call of this action ("Controller/action", lower case), as sent. */
    protected static String sent(String action) {
        return sent.get(action);
    }

    @SuppressWarnings("unchecked")
    private static okhttp3.Response replaced(Interceptor.Chain chain) throws IOException {
        String path = chain.request().url().encodedPath().toLowerCase(Locale.ROOT);
        if (chain.request().body() instanceof okhttp3.FormBody) {
            okio.Buffer form = new okio.Buffer();
            chain.request().body().writeTo(form);
            String[] parts = path.split("/");
            sent.put(parts[parts.length - 2] + "/" + parts[parts.length - 1], form.readUtf8());
        }
        for (Map.Entry<String, Object[]> each : replacements.entrySet()) {
            if (path.endsWith("/" + each.getKey())) {
                int status = (Integer) each.getValue()[0];
                if (status == DROPPED) {
                    throw new IOException("the test dropped " + each.getKey());
                }
                okhttp3.Response reply = chain.proceed(chain.request());
                String body = ((UnaryOperator<String>) each.getValue()[1]).apply(reply.body().string());
                return reply.newBuilder().code(status)
                        .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build();
            }
        }
        return chain.proceed(chain.request());
    }

    /** Waits until a toast shows this text. */
    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", (phones++) % 100000000);
    }

    /** A user registered on the server through the app's own calls, logged in and saved as the app saves it. */
    protected static User signUp(String phone, String password) {
        AtomicReference<Response<RegResponse>> reply = new AtomicReference<>();
        Http.commonSendMsnCode(phone, 1, new Callback<com.pelnono.ytb.login.GetCodeResponse>() {
            @Override
            public void onResponse(Call<com.pelnono.ytb.login.GetCodeResponse> call,
                                   Response<com.pelnono.ytb.login.GetCodeResponse> response) {
                Http.userReg(null, phone, "张三", "小张", "", 1, "2", "21", "211",
                        Util.md5(Util.md5(password)), new Callback<RegResponse>() {
                            @Override
                            public void onResponse(Call<RegResponse> call, Response<RegResponse> response) {
                                reply.set(response);
                            }

                            @Override
                            public void onFailure(Call<RegResponse> call, Throwable t) {
                                throw new AssertionError(t);
                            }
                        });
            }

            @Override
            public void onFailure(Call<com.pelnono.ytb.login.GetCodeResponse> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        waitFor("registration", () -> reply.get() != null);
        User user = reply.get().body().getBody();
        assertNotNull(reply.get().body().getHead().getMes(), user);
        user.setLogOn(true);
        User.setmUser(user);
        Util.saveUserBean(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    protected static User signUp() {
        return signUp(newPhone(), "abc123");
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits until a screen of the expected class has been started, and takes its intent. Screens started meanwhile
     * (a reply may start one at any time) are kept for later calls.
     */
    protected static Intent started(Activity activity, Class<? extends Activity> expected) {
        Intent[] found = new Intent[1];
        waitFor(expected.getSimpleName() + " started", () -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                startedSoFar.add(next);
            }
            for (int i = 0; i < startedSoFar.size(); i++) {
                if (expected.getName().equals(startedSoFar.get(i).getComponent().getClassName())) {
                    found[0] = startedSoFar.remove(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
