package com.draterix;

/**
 * How many fingers the gesture on a view holds.
 */
public class TouchState {
    /**
     * Written by TouchHelper; 0 when no gesture is running.
     */
    int pointers;
}
