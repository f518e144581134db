package com.velnenor.extras.liveware.extension.camera.activity.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

/**
 * This class handles the creation of the application list dialog for sharing/editing photos
 */
public class ApplicationListDialog implements RotatableDialogBuilder {

    /** String for logging. */
    private static final String LOG_TAG = ApplicationListDialog.class.getSimpleName();
    /** The android package. */
    private static final String ANDROID_INTERNAL_PACKAGE = "android";
    /** The string identifier of the android internal dialog title. */
    private static final String ANDROID_INTERNAL_STRING_IDENTIFIER = "whichApplication";
    /** The string resource */
    private static final String ANDROID_INTERNAL_STRING_RESOURCE = "string";
    /** The dialog object. */
    private RotatableDialogInterface mDialog;

    /**
     * This creates a dialog using a prebuilt adapter
     * @param activity The current activity
     * @param adapter The adapter
     * @param orientation The orientation to perform the dialog in
     * @param applicationListener The listener used for handling application clicks
     */
    public ApplicationListDialog(Activity activity, BaseAdapter adapter,
            ActivityOrientationEventListener.LayoutOrientation orientation,
            AdapterView.OnItemClickListener applicationListener) {
        final View view = View.inflate(activity, R.layout.activity_settings_list, null);
        final TextView title = (TextView)view.findViewById(R.id.activity_menu_title);

        // The title reuses the platform's own "whichApplication" string. If the lookup yields an
        // empty or null title, the title view and separator are left as the layout defines them.
        String titleText = getTitle();
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
            title.setVisibility(View.VISIBLE);
            title.setTextColor(ElnoVelUtils.getAccentColor());

            // In this layout, android.R.id.custom is the line under the title. It gets the same
            // accent colour as the title and is shown only together with it.
            View separator = view.findViewById(android.R.id.custom);
            separator.setBackgroundColor(ElnoVelUtils.getAccentColor());
            separator.setVisibility(View.VISIBLE);
        }

        final ListView listView = (ListView)view.findViewById(R.id.activity_menu_list_view);
        listView.setOnItemClickListener(applicationListener);
        listView.setAdapter(adapter);

        final RotatableDialog.DialogBuilder dialogBuilder = new RotatableDialog.DialogBuilder(activity);
        dialogBuilder.setCancelable(RotatableDialog.Cancelable.TRUE, RotatableDialog.Cancelable.TRUE);
        dialogBuilder.setOrientation(orientation);
        dialogBuilder.setViewAsScrollable(view);
        // The dialog is only built here, not shown. Callers reach it through getRotatableDialog().
        mDialog = dialogBuilder.createRotatableDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RotatableDialogInterface getRotatableDialog() {
        return mDialog;
    }

    /**
     * Returns the dialog title, looked up from the android internal string resources.
     * @return Returns the title, or null if the resource is not found
     */
    private String getTitle() {
        String title = null;
        try {
            // Resources come from the application context, not the activity passed to the
            // constructor.
            Context appContext = CameraApp.getAppContext();
            Resources res = appContext.getResources();
            // getIdentifier returns 0 instead of throwing when the name is missing. The catch
            // handles only Resources.NotFoundException; any other exception reaches the
            // constructor.
            int whichStringId = res.getIdentifier(ANDROID_INTERNAL_STRING_IDENTIFIER,
                    ANDROID_INTERNAL_STRING_RESOURCE, ANDROID_INTERNAL_PACKAGE);
            title = CameraApp.getResString(whichStringId);
        } catch (Resources.NotFoundException nfe) {
            // A missing title is not fatal. The dialog is still built, only without a title.
            LogUtils.w(LOG_TAG, "Share/Edit dialog title resource not found", nfe);
        }
        return title;
    }
}
