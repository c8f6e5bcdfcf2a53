// Stand-in for the crash-report SDK's callback type (com.yy.sdk.crashreport); the push service
// hands one in, and no member of it is called.
package com.yy.sdk.crashreport;

public interface CrashCallback {
}
