/*
 * Runs the app's main screen: a five-page ViewPager switched by a custom bottom navigation bar.
 * onCreate opens and closes the city database and starts the guide or the splash activity,
 * depending on the first-launch flag. It then restores the current user, builds the pages and
 * parses the launching URI's query, so that action=0 with an id opens that good's detail page.
 * Last, it registers for update checks, which offer a download when the published version code is
 * higher than the installed one. Back presses go through a two-press exit whose flag resets after
 * 2.5 seconds.
 */
package com.pelnono.ytb;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.category.MainCategoryFragment;
import com.pelnono.ytb.db.CityManager;
import com.pelnono.ytb.event.QrCodePagerSelectEvent;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.life.MainLifeFragment;
import com.pelnono.ytb.login.GuideActivity;
import com.pelnono.ytb.login.SplashActivity;
import com.pelnono.ytb.member.MemberReplaceFragment;
import com.pelnono.ytb.mine.MineReplaceFragment;
import com.pelnono.ytb.mine.QrCodeReplaceFragment;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.SharedUtil;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：  首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Order matters: the indexes 0 to 4 in onClick select these fragments by position.
     */
    private ArrayList<BaseFragment> list = new ArrayList<>();
    private View buttomLifeLay, buttomCategoryLay, buttomMemberLay, buttomMineLay;
    private RadioButton navLifeRadio, navCategoryRadio, navQrRadio, navMemberRadio, navMineRadio;
    private TextView navLifeText, navCategoryText, navQrText, navMemberText, navMineText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //打开、关闭数据库
        CityManager dbManager = new CityManager(this);
        // The manager is not kept; no other code in this activity uses it.
        dbManager.openDatabase();
        dbManager.closeDatabase();

        // The guide or splash activity is started over this one, so MainActivity is already
        // underneath when it finishes; the flag is then updated so the next launch takes the
        // splash branch only if updateFirstLoad clears it.
        if (SharedUtil.readFirstLoad(this)) {
            Intent it = new Intent(MainActivity.this, GuideActivity.class);
            startActivity(it);
        } else {
            Intent it = new Intent(MainActivity.this, SplashActivity.class);
            startActivity(it);
        }
        //更新第一次登陆标识
        SharedUtil.updateFirstLoad(this);

        // The shared user is set before initView creates the pages.
        User.setmUser(Util.getUserBean());
        initView();

        if (getIntent() != null) {
            if (getIntent().getData() != null) {
                String str = getIntent().getData().toString();
                GLog.e("ok", str);
                int i = str.indexOf("?");
                // i > 0 skips URIs with no '?' or with '?' first, and the next check skips a '?'
                // that ends the string with nothing after it.
                if (i > 0) {
                    if (i != str.length() - 1) {
                        str = str.substring(i + 1, str.length());
                        GLog.e("ok -- str -- 2", str);
                        String[] arr = str.split("&");

                        HashMap<String, String> map = new HashMap<>();
                        for (int k = 0; k < arr.length; k++) {
                            if (arr[k].contains("=")) {
                                // For "a=b=c" only "b" is kept, and for a repeated key the later
                                // pair overwrites the earlier one.
                                String[] keyValues = arr[k].split("=");
                                // 参数值为空时（如 "id="）split 只返回键
                                if (keyValues.length > 1) {
                                    map.put(keyValues[0], keyValues[1]);
                                }
                            }
                        }
                        String action = map.get("action");
                        // Only action "0" is handled; any other or missing action leaves the main
                        // screen as it is.
                        if ("0".equals(action)) {
                            String id = map.get("id");
                            if (!TextUtils.isEmpty(id)) {
                                // A GoodBean holding only the id is passed to GoodDetailActivity
                                // under the extra key "bean".
                                GoodBean goodBean = new GoodBean();
                                goodBean.setId(id);
                                Intent it = new Intent(MainActivity.this, GoodDetailActivity.class);
                                it.putExtra("bean", goodBean);

                                startActivity(it);
                            }
                        }
                    }
                }

            }
        }
        // The update listener's callbacks may run after onCreate has returned, and they use this
        // activity as the dialog context.
        PgyUpdateManager.register(MainActivity.this,
                new UpdateManagerListener() {

                    @Override
                    public void onUpdateAvailable(final String s) {
                        // 将新版本信息封装到AppBean中
                        final AppBean appBean = getAppBeanFromString(s);
                        GLog.e("onUpdateAvailable", "onUpdateAvailable" + " s:" + appBean.getVersionCode());
                        PackageManager pm = MainActivity.this.getPackageManager();
                        PackageInfo pi;
                        try {
                            pi = pm.getPackageInfo(MainActivity.this.getPackageName(), 0);
                            int versionCode = pi.versionCode;
                            // The installed versionCode is compared as an int. A non-numeric
                            // published version code throws NumberFormatException, which the
                            // second catch absorbs, so no dialog is shown.
                            if (versionCode < Integer.parseInt(appBean.getVersionCode())) {
                                new MaterialDialog.Builder(MainActivity.this)
                                        .title("更新")
                                        .content(appBean.getReleaseNote())
                                        .positiveText("确定")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Hands the published download URL to the update
                                                // library's download task.
                                                UpdateManagerListener.startDownloadTask(
                                                        MainActivity.this, appBean.getDownloadURL());
                                            }
                                        })
                                        .negativeText("取消")
                                        .show();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e){
                        }
                    }


                    @Override
                    public void onNoUpdateAvailable() {
                        GLog.e("onNoUpdateAvailable", "onNoUpdateAvailable");
                    }
                });

    }

    /**
     * Binds the five bottom tabs to this activity's onClick and builds the pager pages in tab
     * order; the QR tab's layout is a local variable because only its click listener is needed
     * afterwards.
     */
    private void initView() {
        buttomLifeLay = findViewById(R.id.buttomLifeLay);
        buttomLifeLay.setOnClickListener(this);
        buttomCategoryLay = findViewById(R.id.buttomCategoryLay);
        buttomCategoryLay.setOnClickListener(this);
        buttomMemberLay = findViewById(R.id.buttomMemberLay);
        buttomMemberLay.setOnClickListener(this);
        buttomMineLay = findViewById(R.id.buttomMineLay);
        buttomMineLay.setOnClickListener(this);
        View buttomQrLay = findViewById(R.id.buttomQrLay);
        buttomQrLay.setOnClickListener(this);

        navLifeRadio = (RadioButton) findViewById(R.id.navLifeRadio);
        navCategoryRadio = (RadioButton) findViewById(R.id.navCategoryRadio);
        navMemberRadio = (RadioButton) findViewById(R.id.navMemberRadio);
        navMineRadio = (RadioButton) findViewById(R.id.navMineRadio);
        navQrRadio = (RadioButton) findViewById(R.id.navQrRadio);
        navLifeText = (TextView) findViewById(R.id.navLifeText);
        navCategoryText = (TextView) findViewById(R.id.navCategoryText);
        navMemberText = (TextView) findViewById(R.id.navMemberText);
        navMineText = (TextView) findViewById(R.id.navMineText);
        navQrText = (TextView) findViewById(R.id.navQrText);

        MainLifeFragment lifeFragment = new MainLifeFragment();
        MainCategoryFragment categoryFragment = new MainCategoryFragment();
        QrCodeReplaceFragment qrcodeFragment = new QrCodeReplaceFragment();
        MemberReplaceFragment memberFragment = new MemberReplaceFragment();
        MineReplaceFragment mineFragment = new MineReplaceFragment();
        list.add(lifeFragment);
        list.add(categoryFragment);
        list.add(qrcodeFragment);
        list.add(memberFragment);
        list.add(mineFragment);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 5 is more than the four neighbours any page can have, so all five fragments
        // stay alive and are not recreated when the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        RankViewPagerAdapter adapter = new RankViewPagerAdapter(this, getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Each tab sets the pager index, highlights its label and checks its radio button; swiping
        // the pager does not run this code.
        switch (view.getId()) {
            case R.id.buttomLifeLay:
                viewPager.setCurrentItem(0);
                setNavTextColor(navLifeText);
                navLifeRadio.setChecked(true);
                break;
            case R.id.buttomCategoryLay:
                viewPager.setCurrentItem(1);
                setNavTextColor(navCategoryText);
                navCategoryRadio.setChecked(true);
                break;
            case R.id.buttomQrLay:
                viewPager.setCurrentItem(2);
                setNavTextColor(navQrText);
                navQrRadio.setChecked(true);

                // Posts on the default EventBus so subscribers learn that the QR page was chosen
                // from the tab bar.
                EventBus.getDefault().post(new QrCodePagerSelectEvent());

                break;
            case R.id.buttomMemberLay:
                viewPager.setCurrentItem(3);
                setNavTextColor(navMemberText);
                navMemberRadio.setChecked(true);
                break;
            case R.id.buttomMineLay:
                viewPager.setCurrentItem(4);
                setNavTextColor(navMineText);
                navMineRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * First greys all five labels, then marks only the given one red, so exactly one label is
     * highlighted after each call.
     */
    private void setNavTextColor(TextView textView) {
        navLifeText.setTextColor(getResources().getColor(R.color.text_444444));
        navCategoryText.setTextColor(getResources().getColor(R.color.text_444444));
        navMemberText.setTextColor(getResources().getColor(R.color.text_444444));
        navMineText.setTextColor(getResources().getColor(R.color.text_444444));
        navQrText.setTextColor(getResources().getColor(R.color.text_444444));
        textView.setTextColor(getResources().getColor(R.color.text_eb1717));
    }


    /**
     * Volatile because the Timer thread resets it while the UI thread reads it.
     */
    private volatile Boolean isExit = false;

    /**
     * Returns false whatever super.onKeyDown returns, after the back key has been routed through
     * exitBy2Click.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        super.onKeyDown(keyCode, event);
        return false;
    }

    /**
     * The first press sets the flag, shows a toast and schedules a reset 2500 ms later, and a
     * press while the flag is set calls finish. Example: presses at 0 s and 1.8 s close the
     * activity, while a second press at 3 s counts as a new first press.
     */
    private void exitBy2Click() {
        Timer tExit;
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2500);
        } else {
            finish();
        }
    }


}
