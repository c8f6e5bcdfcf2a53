package com.duowan.dwdp;

/**
 * A common base type for fragments in this package. It adds no members of its own.
 */
public class BaseFragment extends android.support.v4.b.q {
}
