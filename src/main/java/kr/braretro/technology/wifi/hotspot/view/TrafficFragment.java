/*
 * Formats the device's total received and sent byte counts into two text views. A Runnable
 * re-posts itself on the fragment's Handler to redraw them once a second. onResume starts the
 * cycle with an immediate run, and onPause removes the pending post, so no refresh runs while the
 * fragment is paused.
 */
package kr.braretro.technology.wifi.hotspot.view;

import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kr.braretro.technology.wifi.hotspot.R;
import kr.braretro.technology.wifi.hotspot.model.FormattedSize;

/**
 * Shows the data that the device has received and sent, refreshed every second while it shows.
 */
public class TrafficFragment extends Fragment {
    private static final String[] LABELS = {"B", "KB", "MB", "GB", "TB"};

    private final Handler handler = new Handler();
    private TextView receivedText;
    private TextView sentText;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            show(receivedText, R.string.received, TrafficStats.getTotalRxBytes());
            show(sentText, R.string.sent, TrafficStats.getTotalTxBytes());
            // Each run re-posts itself; only removeCallbacks in onPause ends the chain.
            handler.postDelayed(this, 1000);
        }
    };

    public static TrafficFragment newInstance() {
        return new TrafficFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic, container, false);
        receivedText = (TextView) view.findViewById(R.id.text_received);
        sentText = (TextView) view.findViewById(R.id.text_sent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refresh);
    }

    private void show(TextView textView, int format, long bytes) {
        FormattedSize size = new FormattedSize();
        double value = bytes;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches TB, so larger values
        // stay in TB. For example, 1536 bytes becomes 1.5 with unit 1, KB.
        while (value >= 1024 && unit < LABELS.length - 1) {
            value /= 1024;
            unit++;
        }
        size.setValue(value);
        size.setLabel(LABELS[unit]);
        // The string resource takes the number and the label as its two format arguments.
        textView.setText(getString(format, size.getValue(), size.getLabel()));
    }
}
