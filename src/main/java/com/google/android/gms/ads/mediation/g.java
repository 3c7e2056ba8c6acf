/*
 * Extends f with plain fields set by overloaded setters and read back by getters named f through
 * n. Each setter stores its argument unchanged and each getter returns it. The pairs are:
 * a(String) with f(), a(List) with g(), b with h(), a(a_2) with i(), c with j(), a(double) with
 * k(), d with l(), e with m(), and a(j) with n().
 */
package com.google.android.gms.ads.mediation;

import java.util.List;

import com.google.android.gms.ads.formats.c.a_2;
import com.google.android.gms.ads.j;

public class g extends f {
	private String a;
	private List<a_2> f;
	private String g;
	private a_2 h;
	private String i;
	/**
	 * Stays 0.0 until a(double) is called; the other fields stay null until their setters run.
	 */
	private double j;
	private String k;
	private String l;
	private j m;
	public final void a(double starRating) {
		j = starRating;
	}
	public final void a(a_2 icon) {
		h = icon;
	}
	public final void a(j videoController) {
		m = videoController;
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
	public final void d(String store) {
		k = store;
	}
	public final void e(String price) {
		l = price;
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
	public final double k() {
		return j;
	}
	public final String l() {
		return k;
	}
	public final String m() {
		return l;
	}
	public final j n() {
		return m;
	}
}
