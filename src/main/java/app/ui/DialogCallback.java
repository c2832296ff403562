/*
 * Two dialog outcomes a listener reacts to: dismissal or a retry request.
 */
package app.ui;

public interface DialogCallback {
    void onDismiss();

    void onRetry();
}
