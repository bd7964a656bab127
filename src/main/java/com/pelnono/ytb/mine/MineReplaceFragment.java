package com.pelnono.ytb.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.event.LoginEvent;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Mine tab of the main pager. With a logged-in user it hosts a MainMineFragment, made anew on
 * each LoginEvent so it loads the new user; otherwise it shows a login prompt.
 */
public class MineReplaceFragment extends BaseFragment implements View.OnClickListener {
    private View loginLay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_mine_replace, null);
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
                    .replace(R.id.replaceFrame, new MainMineFragment())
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
