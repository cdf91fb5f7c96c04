/*
 * Hosts one fragment container that shows one of four pre-built screen fragments at a time,
 * swapped in by setFragment and unwound through the fragment back stack on Back. onCreate builds
 * the fragment instances, shows the start screen, starts banner, interstitial, Wazz and Unity ad
 * loading, and sets up the audio recorder and native sound engine, which onDestroy releases. Unity
 * ad callbacks arrive here and are relayed to whichever listener a fragment has registered through
 * setUnityAdsListener.
 */
package com.wa.common;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.valroro.beatboxlivelessons.R;
import com.valroro.beatboxlivelessons.fragments.CompleteLessonFragment;
import com.valroro.beatboxlivelessons.fragments.LessonFragment;
import com.valroro.beatboxlivelessons.fragments.SelectLessonFragment;
import com.valroro.beatboxlivelessons.fragments.StartFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import org.wazzapps.sdk.WazzAdvertising;
import org.wazzapps.sdk.WazzTrackedActivity;

public class MainActivity extends AppCompatActivity implements IUnityAdsListener, WazzTrackedActivity {
    private InterstitialAd mInterstitialAd;
    private IUnityAdsListener unityAdsListener = null;
    /**
     * One instance per entry of fragmentsClasses, in the same order, created once in onCreate and
     * reused each time that screen is shown again.
     */
    private BaseFragment[] fragments;

    private Class[] fragmentsClasses = new Class[]{
            StartFragment.class,
            SelectLessonFragment.class,
            LessonFragment.class,
            CompleteLessonFragment.class
    };
    private WazzAdvertising wazzAdvertising;

    public InterstitialAd getmInterstitialAd() {
        return mInterstitialAd;
    }

    public IUnityAdsListener getUnityAdsListener() {
        return unityAdsListener;
    }

    public void setUnityAdsListener(IUnityAdsListener unityAdsListener) {
        this.unityAdsListener = unityAdsListener;
    }

    public WazzAdvertising getWazzAdvertising() {
        return wazzAdvertising;
    }

    /**
     * Returns true only when a back-stack entry was popped, so onBackPressed falls through to the
     * default handling only once the back stack is empty.
     */
    public boolean back() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!back()) {
            super.onBackPressed();
        }
    }

    /**
     * Finds the pre-built instance whose class equals fragment exactly (a subclass does not match)
     * and puts it in the container. If nothing matches, no replace is queued, but the back-stack
     * entry is still added when requested. The first screen is shown with addToBackStack false so
     * that Back from it is not consumed by back().
     */
    public void setFragment(Class fragment, Bundle args, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i].getClass() == fragment) {
                if (args != null) {
                    try {
                        fragments[i].setArguments(args);
                    } catch (IllegalStateException exc) {
                        // Arguments of an already attached fragment can't be replaced; update the existing bundle instead
                        fragments[i].getArguments().putInt(SelectLessonFragment.BUNDLE_KEY_LESSON_ID, args.getInt(SelectLessonFragment.BUNDLE_KEY_LESSON_ID));
                    }
                }
                fragmentTransaction.replace(R.id.fragment, fragments[i]);
            }
        }
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        // Each dismissal starts loading a fresh interstitial, so one is normally preloaded for the
        // next showing.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // The instances must exist before the setFragment call below, which scans this array.
        fragments = new BaseFragment[fragmentsClasses.length];
        for (int i = 0; i < fragmentsClasses.length; i++) {
            try {
                fragments[i] = (BaseFragment) fragmentsClasses[i].newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The layout is set before the first transaction so that the R.id.fragment container
        // exists for it.
        setContentView(R.layout.activity_main);
        setFragment(StartFragment.class, null, false);
        wazzAdvertising = new WazzAdvertising(this);
        wazzAdvertising.loadAd();
        requestNewInterstitial();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("C2319EDC1278D36D545AD2AA29AF449A").build();
        mAdView.loadAd(adRequest);
        // Paired with release() in onDestroy.
        AudioRecorder.getInstance();
        // Starts the native sound engine, matched by cEnd in onDestroy.
        SoundEngine.getInstance().cBegin(1);
        // Registers this activity as the Unity Ads listener. The callbacks below forward to the
        // listener set by a fragment, and are dropped while none is set.
        UnityAds.init(this, getString(R.string.unity_ads), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Also called from onAdClosed, so each call starts a new load on the same InterstitialAd
     * object.
     */
    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("C2319EDC1278D36D545AD2AA29AF449A")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioRecorder.getInstance().release();
        SoundEngine.getInstance().cEnd();
    }

    @Override
    public void onHide() {
        if (unityAdsListener != null) {
            unityAdsListener.onHide();
        }
    }

    @Override
    public void onShow() {
        if (unityAdsListener != null) {
            unityAdsListener.onShow();
        }
    }

    @Override
    public void onVideoStarted() {
        if (unityAdsListener != null) {
            unityAdsListener.onVideoStarted();
        }
    }

    @Override
    public void onVideoCompleted(String s, boolean b) {
        if (unityAdsListener != null) {
            unityAdsListener.onVideoCompleted(s, b);
        }
    }

    @Override
    public void onFetchCompleted() {
        if (unityAdsListener != null) {
            unityAdsListener.onFetchCompleted();
        }
    }

    @Override
    public void onFetchFailed() {
        if (unityAdsListener != null) {
            unityAdsListener.onFetchFailed();
        }
    }

    /**
     * Fixed name returned through the WazzTrackedActivity interface.
     */
    @Override
    public String getActivityName() {
        return "MainActivity";
    }
}
