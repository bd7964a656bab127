/*
 * Fragment version of the loading, content, empty and error switcher, driven by the ProgressLayout
 * found in the fragment's root view. It keeps the root view so showError can find the retry
 * button. Retrying shows loading and calls the overridable loadData, and the error screen appears
 * only before the first showContent.
 */
package com.pelnono.ytb;

import android.view.View;

import com.pelnono.ytb.widget.ProgressLayout;

public class BaseProgressFragment extends BaseFragment implements View.OnClickListener {
    protected ProgressLayout progressLay;
    private View view;

    protected int loadTimes;


    /**
     * Call this with the inflated root view before showError, because showError reads the stored
     * view.
     */
    protected void baseInit(View view) {
        this.view = view;
        progressLay = (ProgressLayout) view.findViewById(R.id.progressLay);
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
            // Unlike the activity version, this passes no image to the empty state.
            progressLay.showEmpty(null, "没有内容", "没有内容哦");
        }
    }

    public void showError() {
        if (progressLay != null && loadTimes == 0) {
            progressLay.showError(null, "网络未连接", "请检查网络后重新加载", "重新加载", this);
            view.findViewById(R.id.errorStateButton).setOnClickListener(this);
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
