package c.a.a.a.a;

import java.util.Date;

/**
 * Stand-in for the billing library's purchase details: o is the purchase token, set only for an
 * owned product, and n the purchase time.
 */
public class h {
    public final String o;
    public final Date n;

    h(String o, Date n) {
        this.o = o;
        this.n = n;
    }
}
