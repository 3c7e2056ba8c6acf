/*
 * Extends f with plain fields set by overloaded setters and read back by getters named f through
 * l. Each setter stores its argument unchanged and each getter returns it. The pairs are:
 * a(String) with f(), a(List) with g(), b with h(), a(a_2) with i(), c with j(), d with k(), and
 * a(j) with l().
 */
package com.google.android.gms.ads.mediation;

import java.util.List;

import com.google.android.gms.ads.formats.c.a_2;
import com.google.android.gms.ads.j;

public class h extends f {
	private String a;
	private List<a_2> f;
	private String g;
	private a_2 h;
	private String i;
	private String j;
	private j k;
	public final void a(a_2 logo) {
		h = logo;
	}
	public final void a(j videoController) {
		k = videoController;
	}
	public final void a(String headline) {
		a = headline;
	}
	public final void a(List<a_2> images) {
		f = images;
	}
	public final void b(String body) {
		g = body;
	}
	public final void c(String callToAction) {
		i = callToAction;
	}
	public final void d(String advertiser) {
		j = advertiser;
	}
	public final String f() {
		return a;
	}
	public final List<a_2> g() {
		return f;
	}
	public final String h() {
		return g;
	}
	public final a_2 i() {
		return h;
	}
	public final String j() {
		return i;
	}
	public final String k() {
		return j;
	}
	public final j l() {
		return k;
	}
}
