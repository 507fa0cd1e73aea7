/*
 * Prefills a form from the device's current hotspot configuration and re-validates it on each text
 * edit or security choice. It tells the host whether saving is allowed. saveConfiguration builds a
 * fresh WifiConfiguration from the form, writes it through HotspotManager and reports whether the
 * hotspot is on. The spinner position doubles as the security code, so the spinner's entries must
 * stay in that order. The host activity must implement OnSetupFragmentListener.
 */
package kr.braretro.technology.wifi.hotspot.view;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import kr.braretro.technology.wifi.hotspot.R;
import kr.braretro.technology.wifi.hotspot.tethering.HotspotManager;

/**
 * The hotspot's settings form: network name, security (0 open, 1 WPA PSK, 2 WPA2 PSK) and password.
 */
public class SetupFragment extends Fragment {
    // WPA's shortest passphrase.
    private static final int MIN_PASSWORD_LENGTH = 8;
    // WPA2 PSK key management bit, as MainActivity.createShareIntent reads it.
    private static final int WPA2_PSK = 4;

    private OnSetupFragmentListener listener;
    private HotspotManager hotspotManager;
    private EditText ssidEdit;
    private Spinner securitySpinner;
    private EditText passwordEdit;

    public static SetupFragment newInstance() {
        return new SetupFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnSetupFragmentListener) context;
        // Created in onAttach so it exists before onCreateView reads the stored configuration.
        hotspotManager = new HotspotManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup, container, false);
        ssidEdit = (EditText) view.findViewById(R.id.edit_ssid);
        securitySpinner = (Spinner) view.findViewById(R.id.spinner_security);
        passwordEdit = (EditText) view.findViewById(R.id.edit_password);

        WifiConfiguration wifiConfig = hotspotManager.getApConfig();
        if (wifiConfig != null) {
            ssidEdit.setText(wifiConfig.SSID);
            // WPA PSK is checked first, so a configuration with both bits shows position 1. With
            // neither bit set, the spinner keeps its default position.
            if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                securitySpinner.setSelection(1);
            } else if (wifiConfig.allowedKeyManagement.get(WPA2_PSK)) {
                securitySpinner.setSelection(2);
            }
            passwordEdit.setText(wifiConfig.preSharedKey);
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs validate, so the host's save state follows each keystroke.
                validate();
            }
        };
        ssidEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);
        securitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                validate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Needed once after the prefill, because the setText calls above ran before the watchers
        // were attached and so did not trigger validation.
        validate();
        return view;
    }

    void validate() {
        // Valid means a non-empty name and, unless security is open (0), at least 8 password
        // characters. For example, "Home" at position 1 with "1234567" is invalid, while
        // "12345678" is valid.
        listener.onSaveEnabledChanged(ssidEdit.length() > 0
                && (securitySpinner.getSelectedItemPosition() == 0 || passwordEdit.length() >= MIN_PASSWORD_LENGTH));
    }

    public void saveConfiguration() {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = ssidEdit.getText().toString();
        int security = securitySpinner.getSelectedItemPosition();
        // An open network sets only the NONE bit and leaves preSharedKey unset. Position 1 or 2
        // sets one key-management bit and stores the password.
        if (security == 0) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            wifiConfig.allowedKeyManagement.set(security == 1 ? WifiConfiguration.KeyMgmt.WPA_PSK : WPA2_PSK);
            wifiConfig.preSharedKey = passwordEdit.getText().toString();
        }
        hotspotManager.setApConfig(wifiConfig);
        // The second argument, true, asks the host to refresh its share action, which carries the
        // saved settings.
        listener.onConfigSaved(hotspotManager.isApEnabled(), true);
    }

    public interface OnSetupFragmentListener {
        void onSaveEnabledChanged(boolean valid);

        void onConfigSaved(boolean isWifiApEnabled, boolean updateShareAction);
    }
}
