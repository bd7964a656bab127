package com.pelnono.ytb.member;

import android.support.v4.app.Fragment;

import com.pelnono.ytb.LoginReplaceFragment;

/**
 * Member tab of the main pager: MainMemberFragment for a logged-in user, otherwise a login
 * prompt.
 */
public class MemberReplaceFragment extends LoginReplaceFragment {

    @Override
    protected Fragment newContent() {
        return new MainMemberFragment();
    }
}
