package com.a.a.a;

/**
 * Stand-in for the listener types of the view-animation builder library (see c).
 */
public class b {

    /**
     * Called when a chain starts.
     */
    public interface a {
        void a();
    }

    /**
     * Called when a chain stops.
     */
    public interface b_2 {
        void a();
    }
}
