/*
 * Static helpers shared across the app: saving and loading the signed-in User in the private file
 * "user.s", dialogs that route to the login, register or recharge screens, password checks that
 * show a toast on failure, red price labels, an image-list comparison, MD5 hex digests and login
 * state. saveUserBean and getUserBean use the same file name, and reLogin clears the login flag,
 * saves the user, opens the login screen and then posts a LoginEvent. Login state is read from
 * User.getmUser() rather than from the file.
 */
package com.pelnono.ytb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.MyApp;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.AdvertisementBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.LoginEvent;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.login.RegisterStep1Activity;
import com.pelnono.ytb.money.RechargeCenterActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class Util {

    /**
     * Writes the User with Java serialization to the app-private file "user.s", replacing any
     * earlier copy. getUserBean reads the same name, so both must change together. The stream is
     * closed, which writes out what it buffered. Failures are only logged.
     */
    public static void saveUserBean(Context mContext, User userBean) {
        try (FileOutputStream fos = mContext.openFileOutput("user.s", Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(userBean);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back the User written by saveUserBean, using the application instance so no Activity
     * is needed. Any failure, including a missing file before the first save or a class that no
     * longer deserializes, is logged and gives null, so callers must handle null.
     */
    public static User getUserBean() {
        User mUser = null;
        try (FileInputStream fis = MyApp.getInstance().openFileInput("user.s");
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            mUser = (User) ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return mUser;
    }

    /**
     * Shows a modal prompt asking whether to log in; touching outside does not close it. Only the
     * positive button has a callback, which opens LoginActivity and then dismisses the dialog.
     */
    public static void showLogin(BaseActivity mActivity){
        new MaterialDialog.Builder(mActivity)
                .canceledOnTouchOutside(false)
                .content("还未登录，是否去登录？")
                .negativeText("取消")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same dialog pattern as showLogin, but the positive button opens the first registration step.
     */
    public static void showRegister(BaseActivity mActivity){
        new MaterialDialog.Builder(mActivity)
                .canceledOnTouchOutside(false)
                .content("是否去注册？")
                .negativeText("取消")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mActivity.startActivity(new Intent(mActivity, RegisterStep1Activity.class));
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same dialog pattern, shown when a page needs membership; the positive button opens the
     * recharge screen.
     */
    public static void showEnableMember(BaseActivity mActivity){
        new MaterialDialog.Builder(mActivity)
                .canceledOnTouchOutside(false)
                .content("会员才能访问，是否充值为会员？")
                .negativeText("取消")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mActivity.startActivity(new Intent(mActivity, RechargeCenterActivity.class));
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Checks run in a fixed order (empty, mismatch with confirm, format), and only the first
     * failure is shown as a toast. A null confirm counts as a mismatch, and true is returned only
     * when all three checks pass.
     */
    public static boolean checkPwdAndRepeat(String pwd, String confirm){
        if (TextUtils.isEmpty(pwd)){
            GToast.showS("密码不能为空");
        } else if (!pwd.equals(confirm)){
            GToast.showS("两次输入密码不一致");
        } else if (!matchPassword(pwd)){
            GToast.showS("密码必须是字母或文字，且长度为6-18位");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Checks a single pay password, with no confirm field: empty first, then exactly six digits.
     */
    public static boolean checkPayPassword(String pwd){
        if (TextUtils.isEmpty(pwd)){
            GToast.showS("密码不能为空");
        } else if (!matchPayPassword(pwd)){
            GToast.showS("密码必须是数字，且长度为6位");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Two-field form of the pay-password check, with the same order as checkPwdAndRepeat.
     */
    public static boolean checkPayPassword(String pwd, String confirm){
        if (TextUtils.isEmpty(pwd)){
            GToast.showS("密码不能为空");
        } else if (!pwd.equals(confirm)){
            GToast.showS("两次输入密码不一致");
        } else if (!matchPayPassword(pwd)){
            GToast.showS("密码必须是数字，且长度为6位");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Accepts exactly six ASCII digits, so "012345" passes while "12345" and "1234567" fail. The
     * pattern is compiled again on every call.
     */
    public static boolean matchPayPassword(String str) {
        Pattern pattern = Pattern.compile("^[0-9]{6}$");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Accepts 6 to 18 ASCII letters or digits only. "abc123" passes, while "abc12" (too short) and
     * "abc 123" (contains a space) fail.
     */
    public static boolean matchPassword(String str) {
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z]{6,18}$");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Builds a label with the currency sign and price in red and the whole-number part enlarged.
     * Example: for price 12.5 the text is "会员特供价：¥12.5", with ¥ at index 6 and "." at 9. So [6,7)
     * and [9,11) are red, and [7,9) is red and 18dp. A price of zero, below zero or NaN clears the
     * label.
     */
    public static void genVidPriceText(Context mContext, TextView priceText, double price){
        if (price > 0){
            String priceStr = "会员特供价：¥" + price;
            int dollarSign = priceStr.indexOf("¥");
            // Double.toString always contains a ".", even in exponent form such as "1.0E7", and
            // the prefix has none, so dotSign always falls within the number.
            int dotSign = priceStr.indexOf(".");
            SpannableString spannableString = new SpannableString(priceStr);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red)),
                    dollarSign, dollarSign + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red)),
                    dollarSign + 1, dotSign, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.dp_18)),
                    dollarSign + 1, dotSign, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red)),
                    dotSign, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            priceText.setText(spannableString);
        } else {
            priceText.setText("");
        }
    }

    /**
     * Same spans as genVidPriceText with a shorter prefix. For 12.5 the text is "会员价：¥12.5": ¥ is
     * at 4, "12" spans [5,7) and ".5" spans [7,9).
     */
    public static void genShortVidPriceText(Context mContext, TextView priceText, double price){
        if (price > 0){
            String priceStr = "会员价：¥" + price;
            int dollarSign = priceStr.indexOf("¥");
            int dotSign = priceStr.indexOf(".");
            SpannableString spannableString = new SpannableString(priceStr);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red)),
                    dollarSign, dollarSign + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red)),
                    dollarSign + 1, dotSign, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.dp_18)),
                    dollarSign + 1, dotSign, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red)),
                    dotSign, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            priceText.setText(spannableString);
        } else {
            priceText.setText("");
        }
    }

    /**
     * Unlike the member-price helpers, this one has no price > 0 check, so zero shows as "¥0.0".
     * Everything from ¥ to the end is red in a single span, with no size change.
     */
    public static void genBidPriceText(Context mContext, TextView priceText, double price){
        String priceStr = "市场零售价：¥" + price;
        int dollarSign = priceStr.indexOf("¥");
        SpannableString spannableString = new SpannableString(priceStr);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red)),
                dollarSign, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        priceText.setText(spannableString);
    }

    /**
     * Shorter-prefix form of genBidPriceText, with the same red span from ¥ to the end.
     */
    public static void genShortBidPriceText(Context mContext, TextView priceText, double price){
        String priceStr = "市场价：¥" + price;
        int dollarSign = priceStr.indexOf("¥");
        SpannableString spannableString = new SpannableString(priceStr);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red)),
                dollarSign, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        priceText.setText(spannableString);
    }

    /**
     * True only when both lists are non-null, have the same size and hold equal image URLs at each
     * index; order matters. Two empty lists give true. A null URL in b1 gives false even when b2
     * also has null there.
     */
    public static boolean sameImages(List<AdvertisementBean> b1, List<AdvertisementBean> b2) {
        if (b1 != null && b2 != null && b1.size() == b2.size()) {
            for (int i = 0; i < b1.size(); i++) {
                if (b1.get(i).getImgurl() == null) return false;
                if (!b1.get(i).getImgurl().equals(b2.get(i).getImgurl())) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Also treats whitespace-only strings as empty. trim removes characters up to U+0020, so "
     * \t" returns true.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || str.trim().length() == 0;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string. Null or empty input gives "" with
     * no hashing, and so does a missing MD5 provider.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        String result = "";
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            byte[] bytes = md5.digest(string.getBytes());
            for (byte b : bytes) {
                // The mask turns a signed byte into 0–255, so -1 becomes "ff". Single-digit
                // results get a leading zero, so 0x0a becomes "0a" and each byte yields exactly
                // two characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Checks the User held by User.getmUser(), not the saved file. A null user counts as logged
     * out.
     */
    public static boolean isLogon(){
        return User.getmUser() != null && User.getmUser().isLogOn();
    }

    /**
     * 重新登录
     */
    public static void reLogin(Activity activity) {
        // Assumes a current User exists. The flag is cleared before saving so the stored copy also
        // reads as logged out.
        User.getmUser().setLogOn(false);
        Util.saveUserBean(activity, User.getmUser());
        Intent it = new Intent(activity, LoginActivity.class);
        activity.startActivity(it);
        // The event is posted after the login screen is started, so listeners learn of the logout.
        EventBus.getDefault().post(new LoginEvent(false));
    }

    /**
     * Always returns 1, whatever the state.
     */
    public static final int getAreaId(){
        return 1;
    }
}
