/*
 * Shows a pick list for one camera setting, flash or self-timer, chosen by the type extra and
 * filled from the available values in the serialized DataSettings extra. Tapping an item sends a
 * change request to the phone through the shared client, reports a user interaction and closes the
 * screen. Between onStart and onStop the activity is registered with the shared translator for
 * events. It finishes itself on pause, on stop, on a close request and on a camera change event,
 * so it never lingers in the background.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.elnovel.common.androidwear.Path;
import com.elnovel.common.androidwear.object.DataAppState;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.DataSettings;
import com.elnovel.common.androidwear.object.NotifyCameraEvent;
import com.elnovel.common.androidwear.object.RequestChangeSettings;
import com.elnovel.common.androidwear.object.RequestClose;
import com.elnovel.common.settings.Flash;
import com.elnovel.common.settings.Selftimer;
import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearApp;
import com.velnenor.extras.liveware.extension.camera.fragment.AvailableSettingsFragment;
import com.velnenor.extras.liveware.extension.camera.fragment.WearableListFragment;
import com.velnenor.extras.liveware.extension.camera.listener.OnEventListener;
import com.velnenor.extras.liveware.extension.camera.util.WearUtils;

import java.util.ArrayList;
import java.util.List;

public class AvailableSettingsActivity extends Activity implements OnEventListener {

    /**
     * The type value is compared against the simple class names of Flash and Selftimer; any other
     * value gives header 0 and an empty list.
     */
    public static final String EXTRA_SETTINGS_TYPE = "EXTRA_SETTINGS_TYPE";
    public static final String EXTRA_DATA_SETTINGS = "EXTRA_DATA_SETTINGS";
    private DataSettings mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frament);

        // mData has no null check: getContent dereferences it at once, so a missing extra throws
        // during onCreate.
        mData = (DataSettings) getIntent().getSerializableExtra(EXTRA_DATA_SETTINGS);
        String type = getIntent().getStringExtra(EXTRA_SETTINGS_TYPE);

        int header = getHeader(type);
        ArrayList<WearableListFragment.ListItem> items = getContent(type);

        Fragment fragment = AvailableSettingsFragment.getNewInstance(header, items);

        setFragment(fragment, true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        WearApp.getTranslator().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        WearApp.getTranslator().unregister(this);

        finish();
    }

    /**
     * For example type "Selftimer" fails the Flash test and matches the second, giving the
     * self-timer title; null or unknown types leave 0.
     */
    private int getHeader(String type) {
        int header = 0;

        if (Flash.class.getSimpleName().equals(type)) {
            header = R.string.SCW_FLASH_TITLE;
        } else if (Selftimer.class.getSimpleName().equals(type)) {
            header = R.string.SCW_SELFTIMER_TITLE;
        }

        return header;
    }

    @SuppressWarnings("synthetic-access")
    private ArrayList<WearableListFragment.ListItem> getContent(String type) {
        // Both lists are read whatever the type; only the one whose class name matches is turned
        // into items.
        List<Flash> flashes = mData.getAvailablesFlash();
        List<Selftimer> selftimers = mData.getAvailablesSelftimer();
        ArrayList<WearableListFragment.ListItem> contents = new ArrayList<>();

        // A null list or a non-matching type skips the block, so contents can end up empty and the
        // fragment gets only a header.
        if (flashes != null && Flash.class.getSimpleName().equals(type)) {
            for (final Flash flash : flashes) {
                // Runs before getResource is read for the bullet icon, so that read sees whatever
                // this call sets on the item.
                WearUtils.setResouces(flash);
                WearableListFragment.ListItem item = new WearableListFragment.ListItem();
                item.setBulletBackground(R.drawable.bullet_grey);
                item.setBulletColorFilter(Color.WHITE);
                item.setBulletSrc(flash.getResource());
                item.setText(flash.getNameAndroiWear());
                item.setTextColor(Color.WHITE);
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no client the change request is dropped, but the interaction call,
                        // which checks the client again, and finish still run, so the list closes
                        // either way.
                        if (WearApp.getClient() != null) {
                            RequestChangeSettings request = new RequestChangeSettings();
                            // The setting's toString value is the id sent to the phone.
                            request.setId(flash.toString());
                            request.asMessage(WearApp.getClient(), Path.REQUEST_CHANGE_SETTINGS);
                        }

                        WearApp.notifyInteraction();

                        finish();
                    }
                });

                contents.add(item);
            }
        }
        // A separate if rather than else if, but a type string can equal only one class name, so
        // at most one block adds items.
        if (selftimers != null && Selftimer.class.getSimpleName().equals(type)) {
            for (final Selftimer selftimer : selftimers) {
                WearUtils.setResouces(selftimer);
                WearableListFragment.ListItem item = new WearableListFragment.ListItem();
                item.setBulletBackground(R.drawable.bullet_grey);
                item.setBulletColorFilter(Color.WHITE);
                item.setBulletSrc(selftimer.getResource());
                item.setText(selftimer.getNameAndroiWear());
                item.setTextColor(Color.WHITE);
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (WearApp.getClient() != null) {
                            RequestChangeSettings request = new RequestChangeSettings();
                            request.setId(selftimer.toString());
                            request.asMessage(WearApp.getClient(), Path.REQUEST_CHANGE_SETTINGS);
                        }

                        WearApp.notifyInteraction();

                        finish();
                    }
                });

                contents.add(item);
            }
        }

        return contents;
    }

    /**
     * Replaces the content view with the fragment under this class's simple name; a
     * RuntimeException from the transaction is logged and reported as false, and a null fragment
     * finishes the activity instead.
     */
    private boolean setFragment(Fragment fragment, boolean backstack) {
        boolean initialized = false;

        if (fragment != null) {
            try {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(android.R.id.content, fragment, getClass().getSimpleName());
                if (backstack) {
                    ft.addToBackStack(null);
                }
                ft.commit();
                initialized = true;

            } catch (RuntimeException e) {
                LogUtils.e(getClass().getSimpleName(), "Could to attach frament", e);
            }
        } else {
            finish();
        }

        return initialized;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Finishing on pause means leaving the screen discards the picker rather than keeping it
        // for return.
        finish();
    }

    /**
     * Frame, settings and app-state events are ignored; only close requests and camera events
     * matter here.
     */
    @Override
    public void onFrameReceive(DataFrame data) {

    }

    @Override
    public void onSettingsReceive(DataSettings data) {

    }

    @Override
    public void onAppStateReceive(DataAppState data) {

    }

    @Override
    public void onCloseRequest(RequestClose request) {
        finish();
    }

    @Override
    public void onCameraEvent(NotifyCameraEvent data) {
        // Any other camera event is ignored; a camera change ends the list, since its values came
        // from the settings passed in at start.
        if (data.getEvent() == NotifyCameraEvent.Event.CAMERA_CHANGE) {
            finish();
        }
    }
}
