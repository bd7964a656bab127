/*
 * Empty support-library Fragment that serves as a common base type for fragments.
 */
package com.pelnono.ytb;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
