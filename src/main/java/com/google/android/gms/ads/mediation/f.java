/*
 * Holds two boolean flags, an extras Bundle and a view for subclasses. The boolean setters
 * a(boolean) and b(boolean) store into b and c, which a() and b() read back. d starts as an empty
 * Bundle and is replaced outright by a(Bundle). d() returns e. The View-taking methods and e()
 * have empty bodies here.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.bg;

@bg
public class f {
	protected boolean b;
	protected boolean c;
	/**
	 * Never null until a(Bundle) is given null, because a(Bundle) stores its argument as is.
	 */
	protected Bundle d = new Bundle();
	protected View e;
	public final void a(Bundle extras) {
		d = extras;
	}
	public void a(View view) {}
	public final void a(boolean overrideImpressionRecording) {
		b = overrideImpressionRecording;
	}
	public final boolean a() {
		return b;
	}
	public void b(View view) {}
	public final void b(boolean overrideClickHandling) {
		c = overrideClickHandling;
	}
	public final boolean b() {
		return c;
	}
	public final Bundle c() {
		return d;
	}
	public void c(View view) {}
	public View d() {
		return e;
	}
	public void e() {}
}
