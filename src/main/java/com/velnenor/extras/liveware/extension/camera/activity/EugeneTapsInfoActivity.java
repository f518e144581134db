/*
 * Help screen that combines a capture-mode choice with a swipeable set of usage slides. onCreate
 * places a radio preference fragment in the holder and links the pager to the page indicator. Each
 * time the fragment reports a checked key, onRadioPreferenceCheck maps the key to a capture mode,
 * builds a pager adapter of photo or video slides, resets the indicator and saves the preference.
 * A font-size observer, registered in onCreate and unregistered in onDestroy, refreshes the pager
 * when the system font changes. The options menu opens an open source attributions dialog, and the
 * action bar home button closes the screen.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.fragment.OSSDialogFragment;
import com.velnenor.extras.liveware.extension.camera.activity.fragment.RadioPreferenceFragment;
import com.velnenor.extras.liveware.extension.camera.activity.view.IndicatorView;
import com.velnenor.extras.liveware.extension.camera.adapter.ScreenSlidePagerAdapter;
import com.velnenor.extras.liveware.extension.camera.listener.OnRadioPreferenceCheckListener;
import com.velnenor.extras.liveware.extension.camera.observer.FontSizeObserver;
import com.velnenor.extras.liveware.extension.camera.util.DebugKeyHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity showing the quick setting info to user.
 */
public class EugeneTapsInfoActivity extends FragmentActivity implements OnRadioPreferenceCheckListener {
    private static final String LOG_TAG = EugeneTapsInfoActivity.class.getSimpleName();
	private IndicatorView mIndicator;
	private ViewPager mPager;
	private FontSizeObserver mFontSizeObserver;
	private RadioPreferenceFragment mPreferenceFragment;
    private DebugKeyHandler mKeyHandler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eugene_taps_info);
        // The result is set to OK at the start, so the caller receives OK however the screen is
        // left.
        setResult(RESULT_OK);
        
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mKeyHandler = new DebugKeyHandler();
        mPreferenceFragment = new RadioPreferenceFragment();
        mPreferenceFragment.setOnRadioPreferenceCheckListener(this);
        // getInstanceId reads the same intent extra again.
        mPreferenceFragment.setInstanceId(getIntent().getStringExtra("control_instance_id"));
        
        // No back stack entry is added, so the back key leaves the activity instead of removing
        // the fragment.
        setFragment(mPreferenceFragment, R.id.activity_eugene_tap_info_fragment_holder,
        		RadioPreferenceFragment.class.getSimpleName(), false);
        
    	mIndicator = (IndicatorView) findViewById(R.id.activity_eugene_taps_info_indicator);
		mPager = (ViewPager) findViewById(R.id.activity_eugene_tap_info_view_pager);
		// Keeps the indicator's index in step with the page the user swipes to.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(final int position) {
                if (mIndicator != null) {
                    mIndicator.setIndex(position);
                }
            }
        });
		
		mFontSizeObserver = new FontSizeObserver() {
			@Override
			public void onChange(final boolean selfChange) {
			    super.onChange(selfChange);
                LogUtils.d(LOG_TAG, "Android system font size changed");
                // The pager has no adapter until the first onRadioPreferenceCheck, so a font
                // change before then does nothing; after that, notifyDataSetChanged makes the
                // pager refresh its slides.
                if (mPager != null && mPager.getAdapter() != null) {
                    mPager.getAdapter().notifyDataSetChanged();
                } 
			}
		};
		mFontSizeObserver.register();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so the observer stops reporting once the activity
		// is destroyed.
		mFontSizeObserver.unregister();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
	    // The menu is rebuilt on every prepare, so clearing it first leaves exactly one item with
	    // id 1.
	    menu.clear();
	    final MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, R.string.CPSC_ABOUT_OPEN_SOURCE_ATTRIBUTTES_DIALOG_TITLE);
	    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    // Id 1 is the item added in onPrepareOptionsMenu; the event is still passed to super
	    // afterwards.
	    if (item.getItemId() == 1) {
	        new OSSDialogFragment().show(getFragmentManager(), getClass().getSimpleName());
	    }
        return super.onOptionsItemSelected(item);
    }
	
    private void setViewPagerAdapter(PagerAdapter adapter) {
        // The indicator gets the slide count and is reset to the first dot before the adapter is
        // set; for example, photo mode gives 2 items at index 0 and video mode gives 3.
        mIndicator.setNumberOfItems(adapter.getCount());
        mIndicator.setIndex(0);
        mPager.setAdapter(adapter);        
	}
	
	private PagerAdapter getAdapter(CaptureMode mode) {
	    PagerAdapter adapter;
	    // Only PHOTO selects the photo slides; any other mode, including null, gets the video
	    // slides.
	    if (mode == CaptureMode.PHOTO) {
	        adapter = new ScreenSlidePagerAdapter(getPhotoScreenList(),getSupportFragmentManager());
	    } else {
	        adapter = new ScreenSlidePagerAdapter(getVideoScreenList(),getSupportFragmentManager());
	    }
        return adapter;
	}
	
    /**
     * Two slides in order, ready to shoot and then photo taken, both under the photo title.
     */
    private List<ScreenSlidePagerAdapter.SlidePagerHolder> getPhotoScreenList() {

        List<ScreenSlidePagerAdapter.SlidePagerHolder> list = new ArrayList<ScreenSlidePagerAdapter.SlidePagerHolder>();
        final ScreenSlidePagerAdapter.SlidePagerHolder readyScreen = new ScreenSlidePagerAdapter.SlidePagerHolder(
                R.string.CPSC_EUGENE_TAP_INFO_PHOTO_TITLE,
                R.string.CPSC_EUGENE_TAP_INFO_START_PHOTO_DESCRIPTION,
                R.drawable.eugene_usage_ready_to_shooting);
        list.add(readyScreen);
        
        final ScreenSlidePagerAdapter.SlidePagerHolder takenScreen = new ScreenSlidePagerAdapter.SlidePagerHolder(
                R.string.CPSC_EUGENE_TAP_INFO_PHOTO_TITLE,
                R.string.CPSC_EUGENE_TAP_INFO_CAPTURE_PHOTO_DESCRIPTION,
                R.drawable.eugene_usage_photo_taken);
        list.add(takenScreen);
        return list;
    }
    
    /**
     * Three slides in order, ready to record, recording and then video taken, all under the video
     * title.
     */
    private List<ScreenSlidePagerAdapter.SlidePagerHolder> getVideoScreenList() {

        List<ScreenSlidePagerAdapter.SlidePagerHolder> list = new ArrayList<ScreenSlidePagerAdapter.SlidePagerHolder>();
        final ScreenSlidePagerAdapter.SlidePagerHolder readyScreen = new ScreenSlidePagerAdapter.SlidePagerHolder(
                R.string.CPSC_EUGENE_TAP_INFO_VIDEO_TITLE,
                R.string.CPSC_EUGENE_TAP_INFO_START_VIDEO_DESCRIPTION,
                R.drawable.eugene_usage_ready_to_record);
        list.add(readyScreen);
        
        final ScreenSlidePagerAdapter.SlidePagerHolder recordingScreen = new ScreenSlidePagerAdapter.SlidePagerHolder(
                R.string.CPSC_EUGENE_TAP_INFO_VIDEO_TITLE,
                R.string.CPSC_EUGENE_TAP_INFO_CAPTURE_VIDEO_DESCRIPTION,
                R.drawable.eugene_usage_recording);
        list.add(recordingScreen);
        
        final ScreenSlidePagerAdapter.SlidePagerHolder takenScreen = new ScreenSlidePagerAdapter.SlidePagerHolder(
                R.string.CPSC_EUGENE_TAP_INFO_VIDEO_TITLE,
                R.string.CPSC_EUGENE_TAP_INFO_STOP_VIDEO_CAPTURING_DESCRIPTION,
                R.drawable.eugene_usage_video_taken);
        list.add(takenScreen);
        return list;
    }

    /**
     * Get the control instance ID passed with the intent.
     * @return The instance ID.
     */
    public String getInstanceId() {
        return getIntent().getStringExtra("control_instance_id");
    }
    
    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        // The home button closes the screen, and the event is still passed on to super.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onMenuItemSelected(featureId, item);
    }
    
    private void setFragment(final Fragment fragment, final int id, final String tag, 
            final boolean addToBackStack) {
        // A null fragment is ignored; replace puts the new fragment, under the given tag, in place
        // of whatever the holder id contains.
        if (fragment != null) {
            try {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(id, fragment, tag);
                if (addToBackStack) {
                    fragmentTransaction.addToBackStack(null);    
                }
                fragmentTransaction.commit();
            } catch (final RuntimeException e) {
                LogUtils.e(LOG_TAG, "Could to attach frament", e);
            }
        }
    }

    @Override
    public void onRadioPreferenceCheck(String key) {
        // The pager is rebuilt before the preference is saved, so the slides follow the checked
        // option at once.
        final CaptureMode mode  = mPreferenceFragment.getCaptureMode(key);
        setViewPagerAdapter(getAdapter(mode));
        mPreferenceFragment.savePreference();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(mKeyHandler !=null){
            // The debug handler sees every key-up, and super always runs after it.
            mKeyHandler.handleKeyUpEvent(keyCode,event);
        }
        return super.onKeyUp(keyCode, event);
    }
}
