/*
 * Inflates a banner view, gives it the ad unit id from resources and starts loading it. Each ad
 * event is forwarded to the hosting activity as a numeric state. The host must implement
 * OnAdFragmentListener, because onAttach casts the context to it.
 */
package kr.braretro.technology.wifi.hotspot.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import kr.braretro.technology.wifi.hotspot.R;

/**
 * The middle banner. Its states go to the listener: 0 opened, 1 closed, 2 left the application,
 * 3 failed to load (with its error code), 4 loaded.
 */
public class AdFragment extends Fragment {
    private OnAdFragmentListener listener;

    public static AdFragment newInstance() {
        return new AdFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails here with ClassCastException when the fragment
        // attaches.
        listener = (OnAdFragmentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdView adView = (AdView) inflater.inflate(R.layout.fragment_ad, container, false);
        // The unit id is set before loadAd below, because a load needs it in place.
        adView.setAdUnitId(getString(R.string.middle_banner_ad_unit_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                listener.onAdStateChanged(0, 0);
            }

            @Override
            public void onAdClosed() {
                listener.onAdStateChanged(1, 0);
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdStateChanged(2, 0);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only this state carries a real error code; every other state passes 0.
                listener.onAdStateChanged(3, errorCode);
            }

            @Override
            public void onAdLoaded() {
                listener.onAdStateChanged(4, 0);
            }
        });
        // Each call to onCreateView builds a new view, so every recreation requests a new ad.
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public interface OnAdFragmentListener {
        void onAdStateChanged(int adState, int errorCode);
    }
}
