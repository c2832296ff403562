/*
 * Receives taps from list rows: a tap on an item, an action on an item, or a tap on the "all"
 * control.
 */
package app.ui;

public interface ItemActionListener {
    void onItemTap(int position);
    void onItemAction(int position);
    void onAllTap();
}
