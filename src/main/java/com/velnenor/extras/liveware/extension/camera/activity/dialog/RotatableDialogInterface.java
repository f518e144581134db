package com.velnenor.extras.liveware.extension.camera.activity.dialog;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener;

/**
 * This interface lists the required functionality of a
 * {@link RotatableDialog} element. Whether a {@link RotatableDialog} is based
 * on {@link android.app.AlertDialog.Builder} or just {@link android.app.Dialog}.
 */
public interface RotatableDialogInterface {

    /**
     * Sets the layout orientation for the dialog.
     *
     * @param layoutOrientation layout orientation
     */
    void setLayoutOrientation(ActivityOrientationEventListener.LayoutOrientation layoutOrientation);

    /**
     * See {@link android.app.Dialog#show()} for detailed information.
     *
     * @throws WindowManager.BadTokenException The BadTokenException
     */
    void show() throws WindowManager.BadTokenException;

    /**
     * See {@link android.app.Dialog#hide()} for detailed information.
     */
    void hide();

    /**
     * See {@link android.app.Dialog#dismiss()} for detailed information.
     */
    void dismiss();

    /**
     * See {@link android.app.Dialog#cancel()} for detailed information.
     */
    void cancel();

    /**
     * See {@link android.app.Dialog#setCancelable(boolean)} for detailed information.
     *
     * @param flag If specified true, the dialog will be canceled
     */
    void setCancelable(boolean flag);

    /**
     * See {@link android.app.Dialog#setCanceledOnTouchOutside(boolean)} for detailed
     * information.
     *
     * @param cancel If specified true, the dialog will be canceled
     */
    void setCanceledOnTouchOutside(boolean cancel);

    /**
     * See {@link android.app.Dialog#setOnKeyListener(android.content.DialogInterface.OnKeyListener)}
     * for detailed information.
     *
     * @param onKeyListener Is called when a key is dispatched to a dialog
     */
    void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);

    /**
     * See {@link android.app.Dialog#setOnCancelListener(android.content.DialogInterface.OnCancelListener)}
     * for detailed information.
     *
     * @param onCancelListener Sets the callback that will be called when the dialog is
     *                         canceled
     */
    void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

    /**
     * See {@link android.app.Dialog#setOnDismissListener(android.content.DialogInterface.OnDismissListener)}
     * for detailed information.
     *
     * @param onDismissListener Sets the callback that will be called when the dialog is
     *                          dismissed for any reason
     */
    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);

    /**
     * See {@link android.app.Dialog#isShowing()} for detailed information.
     *
     * @return Returns true if the dialog is showing
     */
    boolean isShowing();

    /**
     * See {@link android.app.Dialog#setTitle(int)} for detailed information.
     *
     * @param stringResource the resource id for the string to set
     */
    void setTitle(int stringResource);

}
