package com.pelnono.ytb.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.R;

/**
 * Member tab of the main pager: hosts MainMemberFragment, which reloads itself on LoginEvent.
 */
public class MemberReplaceFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_replace, null);
        if (getChildFragmentManager().findFragmentById(R.id.replaceFrame) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.replaceFrame, new MainMemberFragment())
                    .commit();
        }
        return view;
    }
}
