/*
 * Maps QQ share callbacks onto ShareHelper's success, failure and cancel handlers; the response
 * body itself is ignored.
 */
package duowan.com.sharesdk;

class QqShareListener implements com.tencent.tauth.b_2 {

	@Override
	public void a(com.tencent.tauth.d_2 error) {
		ShareHelper.onShareFailed(error.b);
	}

	@Override
	public void a(Object response) {
		ShareHelper.onShareSuccess();
	}

	@Override
	public void b() {
		ShareHelper.onShareCancel();
	}

}
