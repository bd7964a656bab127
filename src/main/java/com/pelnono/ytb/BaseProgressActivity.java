/*
 * Base activity that moves a ProgressLayout with id progressLay between loading, content, empty
 * and error states. Subclasses call baseInit after setting their content view, then call
 * showContent, showEmpty or showError when loading ends. The error button puts the layout back
 * into loading and calls the overridable loadData. loadTimes counts showContent calls, so the
 * error screen appears only until content has been shown once.
 */
package com.pelnono.ytb;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelnono.ytb.widget.ProgressLayout;

public class BaseProgressActivity extends BaseActivity implements View.OnClickListener {
    protected ProgressLayout progressLay;

    /**
     * Number of times content has been shown; showError does nothing once this is above zero.
     */
    protected int loadTimes;

    /**
     * findViewById only works after setContentView; a layout without progressLay leaves the field
     * null, and every show method then does nothing.
     */
    protected void baseInit() {
        progressLay = (ProgressLayout) findViewById(R.id.progressLay);
        if (progressLay != null) {
            progressLay.showLoading();
        }
    }

    public void showContent() {
        if (progressLay != null) {
            progressLay.showContent();
            loadTimes++;
        }
    }

    public void showEmpty() {
        if (progressLay != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.img_noshopping);
            progressLay.showEmpty(drawable, "没有内容", "没有内容哦");
        }
    }

    public void showEmpty(Drawable drawable) {
        if (progressLay != null) {
            progressLay.showEmpty(drawable, "没有内容", "没有内容哦");
        }
    }

    public void showError() {
        if (progressLay != null && loadTimes == 0) {
            progressLay.showError(null, "网络未连接", "请检查网络后重新加载", "重新加载", this);
            // The error button is looked up in the activity's own view tree, so the layout must
            // contain errorStateButton.
            findViewById(R.id.errorStateButton).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.errorStateButton:
                progressLay.showLoading();
                loadData();
                break;
            default:
                break;
        }
    }

    protected void loadData() {}
}
