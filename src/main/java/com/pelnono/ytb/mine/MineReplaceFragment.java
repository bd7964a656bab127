package com.pelnono.ytb.mine;

import android.support.v4.app.Fragment;

import com.pelnono.ytb.LoginReplaceFragment;

/**
 * Mine tab of the main pager: MainMineFragment for a logged-in user, otherwise a login prompt.
 */
public class MineReplaceFragment extends LoginReplaceFragment {

    @Override
    protected Fragment newContent() {
        return new MainMineFragment();
    }
}
