/*
 * Three-way choice callback: positive, negative or neutral, each called with no arguments.
 */
package ir.eldevel.shiraztool.utils;

public interface Inf_Dialog {

    void onPositive();

    void onNegative();

    void onNeutral();
}
