package com.welvavex.fmsliteholcim.adapters;

/**
 * The interface of customize an event to some classes(e.g: a Fragment).
 *
 **/

public interface FilterListeners {
    /**
     * Display the result of filtering.
     * @param size the number of returned values.
     */
    void filteringFinished(int size);
}
