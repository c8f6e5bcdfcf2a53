/*
 * Yes/no test on a View, so callers can pick views by any rule.
 */
package com.duowan.dwdp.view;

import android.view.View;

public interface ViewPredicate {
	boolean accept(View view);

}
