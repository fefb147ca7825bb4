package com.github.florent37.viewanimator;

/**
 * Stand-in for the listener types of the view-animation builder library (see AnimationBuilder).
 */
public interface AnimationListener {

    /**
     * Called when a chain starts.
     */
    interface Start {
        void onStart();
    }

    /**
     * Called when a chain stops.
     */
    interface Stop {
        void onStop();
    }
}
