/*
 * A plain Fragment subclass with no members, which BaseListFragment and CommonShowcaseFragment
 * extend.
 */
package com.belrito.base.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
