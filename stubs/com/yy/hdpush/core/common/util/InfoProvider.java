// Stand-in for the stats-SDK core type com.yy.hdpush.core.common.util.InfoProvider: names a
// module for its settings and logs.
package com.yy.hdpush.core.common.util;

public interface InfoProvider {
	String getName();

	String getTag();
}
