/*
 * Animation-end listener that removes the child view from the host d_2, passes the tag to c.i.b,
 * then clears the host's f flag.
 */
package com.alipay.sdk.m.x;

import android.view.animation.Animation;

/**
 * 动画结束后移除视图
 */
public final class b_2 extends d_2.a_2 {

	public final d_2 c;
	public final e_2 a;
	public final String b;

	public b_2(d_2 host, e_2 child, String tag) {
		super(null);
		this.c = host;
		this.a = child;
		this.b = tag;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		c.removeView(this.a);
		c.i.b(b);
		c.f = false;
	}

}
