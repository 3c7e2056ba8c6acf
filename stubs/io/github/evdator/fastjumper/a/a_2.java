/* Small working replacement for the fast-jumper library (not served here). */
package io.github.evdator.fastjumper.a;

import android.support.v7.widget.RecyclerView;

/** Sizes of the items of a grid list. */
public abstract class a_2 extends c.a_2 {
    public a_2(RecyclerView recyclerView) {
    }
}
