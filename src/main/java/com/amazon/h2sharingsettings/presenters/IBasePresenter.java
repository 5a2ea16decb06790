package com.amazon.h2sharingsettings.presenters;

/**
 * start loads data and fills the view. cleanUp releases resources when the screen is left.
 */
public interface IBasePresenter {
    /**
     * Loads initial data and sets data on view
     */
    void start();
    /**
     * Cleans up
     */
    void cleanUp();
}
