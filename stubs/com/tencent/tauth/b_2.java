/* Stand-in for the QQ Open SDK's result listener (IUiListener): a(Object) complete, a(d_2) error, b() cancel. */
package com.tencent.tauth;

public interface b_2 {
	void a(Object response);
	void a(d_2 error);
	void b();
}
