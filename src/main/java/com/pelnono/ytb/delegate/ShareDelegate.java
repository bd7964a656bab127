/*
 * Sends share requests through the Umeng ShareAction builder to one of four platforms chosen by a
 * Constant string. It can share either the app itself, with fixed title, text, logo and download
 * link, or a single good, with caller-supplied text and picture and a link built from the good's
 * id. Each call stores the activity in a field, and one shared UMShareListener reads it to show a
 * toast for the result. A platform string matching no case sends nothing.
 */
package com.pelnono.ytb.delegate;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;

public class ShareDelegate {

    public static final String DOWN_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.pelnono.ytb";
    public static final String SHARE_TITLE = "益通宝分享";
    public static final String APP_SHARE_TEXT = "益通宝是示例集团开发的一款商业购物平台，集合示例集团各业态资源、益通宝会员卡系统与一体的购物平台";
    /**
     * Written by each share call before the request is sent, and read by the listener to show its
     * toasts, so the listener uses whichever activity the latest call passed.
     */
    private BaseActivity activity;

    /**
     * Switching on a String throws NullPointerException when platform is null, and a value
     * matching none of the four Constant cases leaves the switch with nothing shared. The case
     * labels require the Constant values to be compile-time constants.
     */
    public void shareApp(BaseActivity activity,String platform){
        this.activity = activity;
        // The image is the app logo drawable and is built before the switch, even when no case
        // matches.
        final UMImage image = new UMImage(activity, R.drawable.logo);
        // The four cases differ only in the SHARE_MEDIA target. Title, text, image, link and
        // callback are the same in each.
        switch (platform){
            case Constant.PLATFORM_WECHAT_CIRCLE:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                        .withTitle(SHARE_TITLE)
                        .withText(APP_SHARE_TEXT)
                        .withMedia(image)
                        .withTargetUrl(DOWN_URL)
                        .share();
                break;
            case Constant.PLATFORM_WECHAT:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withText(APP_SHARE_TEXT)
                        .withTitle(SHARE_TITLE)
                        .withMedia(image)
                        .withTargetUrl(DOWN_URL)
                        .share();
                break;
            case Constant.PLATFORM_QZONE:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                        .withText(APP_SHARE_TEXT)
                        .withTitle(SHARE_TITLE)
                        .withTargetUrl(DOWN_URL)
                        .withMedia(image)
                        .share();
                break;
            case Constant.PLATFORM_QQ:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                        .withText(APP_SHARE_TEXT)
                        .withTitle(SHARE_TITLE)
                        .withTargetUrl(DOWN_URL)
                        .withMedia(image)
                        .share();
                break;
        }
    }


    /**
     * Works like shareApp, but the text and image come from the caller and the link carries the
     * good's id. A null id is appended as the text "null", because Java string concatenation
     * converts null that way.
     */
    public void shareGood(BaseActivity activity,String platform,String pic,String text,String id){
        this.activity =activity;
        // For example, an id of "42" yields a link ending in share?action=0&id=42. The id is
        // appended unencoded.
        String GOOD_URL = "http://shop.example/index.php/ComUtil/Index/share?action=0&id="+id;
        // This UMImage constructor takes a String source instead of a drawable resource, so pic is
        // passed through as given.
        final UMImage image = new UMImage(activity, pic);
        switch (platform){
            case Constant.PLATFORM_WECHAT_CIRCLE:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                        .withTitle(SHARE_TITLE)
                        .withText(text)
                        .withMedia(image)
                        .withTargetUrl(GOOD_URL)
                        .share();
                break;
            case Constant.PLATFORM_WECHAT:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withText(text)
                        .withTitle(SHARE_TITLE)
                        .withMedia(image)
                        .withTargetUrl(GOOD_URL)
                        .share();
                break;
            case Constant.PLATFORM_QZONE:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                        .withText(text)
                        .withTitle(SHARE_TITLE)
                        .withTargetUrl(GOOD_URL)
                        .withMedia(image)
                        .share();
                break;
            case Constant.PLATFORM_QQ:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                        .withText(text)
                        .withTitle(SHARE_TITLE)
                        .withTargetUrl(GOOD_URL)
                        .withMedia(image)
                        .share();
                break;
        }
    }

    /**
     * One listener object serves every request from this instance. Its three callbacks show a
     * short toast on the stored activity for success, error or cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat","platform"+platform);
            // The choice is made by comparing the enum constant's name as text. WEIXIN_FAVORITE
            // gets a "collected" message, and every other platform gets the "shared" one.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(activity," 收藏成功了",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(activity," 分享成功了",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The failure toast is shown whether or not a Throwable is supplied. Only the log line
            // needs t to be non-null.
            Toast.makeText(activity," 分享失败了",Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(activity," 分享取消了",Toast.LENGTH_SHORT).show();
        }
    };
}
