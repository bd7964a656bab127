package com.pelnono.ytb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnono.ytb.event.LoginEvent;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A tab of the main pager for a logged-in user. With a logged-in user it hosts the fragment of
 * newContent, made anew on each LoginEvent so it loads the new user; otherwise it shows a login
 * prompt.
 */
public abstract class LoginReplaceFragment extends BaseFragment implements View.OnClickListener {
    private View loginLay;

    /** The tab's content for a logged-in user. */
    protected abstract Fragment newContent();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_login_replace, null);
        loginLay = view.findViewById(R.id.loginLay);
        view.findViewById(R.id.loginButton).setOnClickListener(this);
        replace();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEventMainThread(LoginEvent event) {
        replace();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginButton:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }
    }

    /**
     * The event can come while the main screen is stopped under the login screen, so the state
     * loss allowed here only concerns a screen that is not shown.
     */
    private void replace() {
        if (Util.isLogon()) {
            loginLay.setVisibility(View.GONE);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.replaceFrame, newContent())
                    .commitAllowingStateLoss();
        } else {
            loginLay.setVisibility(View.VISIBLE);
            if (getChildFragmentManager().findFragmentById(R.id.replaceFrame) != null) {
                getChildFragmentManager().beginTransaction()
                        .remove(getChildFragmentManager().findFragmentById(R.id.replaceFrame))
                        .commitAllowingStateLoss();
            }
        }
    }
}
