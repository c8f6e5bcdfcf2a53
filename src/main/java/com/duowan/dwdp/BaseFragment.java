/*
 * A support-library Fragment subclass that adds no fields or behavior of its own.
 */
package com.duowan.dwdp;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
