/*
 * Animation-end listener that calls c() on the child e_2, then clears the host d_2's f flag.
 */
package com.alipay.sdk.m.x;

import android.view.animation.Animation;

/**
 * 动画结束回调
 */
public final class a_2 extends d_2.a_2 {

	public final d_2 b;
	public final e_2 a;

	public a_2(d_2 host, e_2 child) {
		super(null);
		this.b = host;
		this.a = child;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		a.c();
		b.f = false;
	}

}
