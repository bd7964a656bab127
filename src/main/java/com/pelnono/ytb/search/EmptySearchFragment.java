/*
 * Shows a fixed layout with no data, listeners or state, so rebuilding the view costs only the
 * inflate.
 */
package com.pelnono.ytb.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.R;

/**
 * Page 1 of the search pager: the nothing-found message.
 */
public class EmptySearchFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, layout attributes on the layout's root are dropped and the container
        // applies its own defaults.
        return inflater.inflate(R.layout.fragment_empty_search, null);
    }
}
