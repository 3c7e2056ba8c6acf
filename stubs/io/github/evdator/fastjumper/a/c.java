/* Small working replacement for the fast-jumper library (not served here). */
package io.github.evdator.fastjumper.a;

/** Names the section of each list position. */
public abstract class c {
    /** Gives each position's height and span, so the jumper can place a position in the list. */
    public abstract static class a_2 {
        /** Height of the item at this position. */
        public abstract int a(int position);

        /** Span of the item at this position. */
        public abstract int b(int position);

        /** Number of spans in a row. */
        public abstract int a();
    }

    private a_2 sizes;

    /** Whether the jumper is shown. */
    public abstract boolean a();

    /** Section label of the item at this position. */
    public abstract String a(int position);

    /** Whether the section label is shown beside the jumper. */
    public abstract boolean b();

    /** Sets the sizes used to place positions. */
    public void a(a_2 sizes) {
        this.sizes = sizes;
    }
}
