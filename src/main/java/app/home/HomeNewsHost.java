/*
 * Host callback with one method that takes no arguments and returns nothing.
 */
package app.home;

public interface HomeNewsHost {
    void onPageFinished();
}
