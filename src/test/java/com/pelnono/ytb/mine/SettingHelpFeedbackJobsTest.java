/*
 * Tests the settings, help-centre and feedback screens against Fresco's disk cache and the
 * in-process server `Store`. The settings test fills the cache, then checks the size shown, the
 * clearing of the cache and a placeholder entry. The help test compares list rows with
 * `store().help` and checks the URL handed to `WebViewActivity`. The feedback test checks the
 * local rule that content is required, the saved content and contact on the server, and the
 * server's refusal for a user it no longer holds.
 */
package com.pelnono.ytb.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.R;
import com.pelnono.ytb.WebViewActivity;
import com.pelnono.ytb.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import shopserver.Store;

/**
 * J40 settings (Fresco's disk cache size, cleared), J41 help centre (User/help_center → WebViewActivity) and J42
 * feedback (content required, contact; User/feedback).
 */
public class SettingHelpFeedbackJobsTest extends AppTestBase {

    @Test
    public void settingsShowCacheSizeAndClearIt() throws Exception {
        signUp();
        FileCache cache = Fresco.getImagePipelineFactory().getMainFileCache();
        // Puts 50,000 bytes under one key into Fresco's main disk cache.
        cache.insert(new SimpleCacheKey("picture"), out -> out.write(new byte[50000]));
        // The wait passes once the cache reports more than 10,000 bytes.
        waitFor("cached picture", () -> cache.getSize() > 10000);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String size = text(setting, R.id.sizeText);
        // The 50,000 bytes are expected to read as 0.05 M. Only the start and the unit are
        // checked, so any further digits do not matter.
        assertTrue(size, size.startsWith("0.05") && size.endsWith("M"));
        click(setting, R.id.clearLay);
        assertEquals("正在清理...", ShadowToast.getTextOfLatestToast());
        // The cleared size shows only after the main looper has run a second's worth of delayed
        // work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0M", text(setting, R.id.sizeText));
        assertFalse(cache.hasKeySync(new SimpleCacheKey("picture")));
        // This entry only shows a placeholder toast.
        click(setting, R.id.csLay);
        assertEquals("Coming soon~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpCentreListsArticlesAndOpensOne() {
        signUp();
        HelperActivty help = Robolectric.buildActivity(HelperActivty.class).setup().get();
        ListView listView = (ListView) help.findViewById(R.id.listView);
        List<Store.Help> articles = store().help;
        // The list has no footer, so the adapter count must equal the number of articles on the
        // server.
        waitFor("help articles", () -> listView.getAdapter().getCount() == articles.size());
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals(articles.get(1).title, ((TextView) row.findViewById(R.id.textView)).getText().toString());
        row.performClick();
        String url = started(help, WebViewActivity.class).getStringExtra("url");
        // The article's id must reach `WebViewActivity` as the `id` query of the detail URL.
        assertTrue(url, url.endsWith("/User/help_center_detail?id=" + articles.get(1).id));
    }

    @Test
    public void feedbackNeedsContentAndReachesServer() {
        User user = signUp();
        Store.User held = store().user(user.getUid());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        click(feedback, R.id.header_right);
        // Empty content is refused locally; the single feedback counted below shows this attempt
        // never reached the server.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.contentEdit, "配送太慢");
        // The counter shows the typed length against the 200 limit: "配送太慢" is 4 characters.
        assertEquals("4/200", text(feedback, R.id.numText));
        type(feedback, R.id.contactEdit, "qq 12345");
        click(feedback, R.id.header_right);
        waitForToast("反馈成功");
        // Success closes the screen.
        assertTrue(feedback.isFinishing());
        assertEquals(1, held.feedbacks.size());
        assertEquals("配送太慢", held.feedbacks.get(0).content);
        assertEquals("qq 12345", held.feedbacks.get(0).contact_way);

        // a user the server does not know: its refusal is shown and the screen stays
        synchronized (store()) {
            // With the user removed from the server's uid map, `User/feedback` answers with a
            // refusal, and the screen must show it and stay open.
            store().usersByUid.remove(user.getUid());
        }
        FeedbackActivity unknown = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(unknown, R.id.contentEdit, "再反馈");
        click(unknown, R.id.header_right);
        waitForToast("用户不存在");
        assertFalse(unknown.isFinishing());
    }
}
