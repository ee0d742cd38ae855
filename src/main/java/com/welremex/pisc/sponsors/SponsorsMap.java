/*
 * Shows the sponsor plan as a web page in a WebView and places a pin on it through a JavaScript
 * setPin call. If the launching intent carries a sponsor, a pin is set once the page finishes
 * loading. A pin is set again each time the user looks up a stand number, which is resolved to a
 * sponsor through the shared sponsors_map. Entry and exit use paired slide transitions.
 */
package com.welremex.pisc.sponsors;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.welremex.pisc.PISCActivity;
import com.welremex.pisc.R;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.beans.Sponsor;
import com.welremex.pisc.data.PISCData;

/**
 * Activity to show the sponsors map in a webview
 */

public class SponsorsMap extends PISCActivity {
    private WebView map;
    private EditText etStand;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsors_map);
        Toolbar toolbar=(Toolbar)findViewById(R.id.action_bar);
        toolbar.findViewById(R.id.ib_ab_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SponsorsMap.super.onBackPressed();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        map=(WebView)findViewById(R.id.wv_sponsors_map);
        WebSettings settings=map.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDefaultTextEncodingName("utf-8");
        // JavaScript is needed because pins are placed by loading javascript: URLs that call the
        // page's setPin function.
        settings.setJavaScriptEnabled(true);
        map.loadUrl(PISCData.urlMap);
        map.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The pin waits for onPageFinished so that the page's setPin function has loaded
                // before it is called.
                Sponsor selected=(Sponsor)getIntent().getSerializableExtra(PISCData.sponsorIntentKey);
                if(selected!=null)
                    setPin(selected);
            }
        });
        etStand=(EditText)findViewById(R.id.et_sponsors_map);
        etStand.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // the keyboard's action button gives no event
                if(event==null || event.getKeyCode()==KeyEvent.KEYCODE_ENTER)
                    searchStand();
                // Returning false leaves the usual handling of the action to the system.
                return false;
            }
        });
        findViewById(R.id.vLoupe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored here. The editor action path relies on searchStand's own
                // empty check instead.
                if(etStand.getText().length()>0)
                    searchStand();
            }
        });
        overridePendingTransition(R.anim.right_in,R.anim.left_out);
    }
    private  void searchStand()
    {
        String input=etStand.getText().toString();
        InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etStand.getWindowToken(), 0);
        // Parse failures and negative numbers both leave stand below zero, so "12a" and "-5" give
        // the same error, while "0" or "42" go on to the lookup.
        if(!"".equals(input)) {
            int stand=-1;
            try{
                stand=Integer.parseInt(input);
            }catch(NumberFormatException e){};
            if(stand<0)
                new AlertDialog.Builder(SponsorsMap.this)
                        .setTitle("Erreur")
                        .setMessage("Num\u00e9ro incorrect")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setNeutralButton("OK",null).show();
            else {
                // An unknown stand number yields null and a message asking the user to look at the
                // plan themselves.
                Sponsor sponsor=PISC.getData().sponsors_map.get(stand);
                if(sponsor==null)
                    new AlertDialog.Builder(SponsorsMap.this)
                            .setTitle("Erreur")
                            .setMessage("Stand "+stand+" non trouv\u00e9.\nConsultez le plan manuellement.")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setNeutralButton("OK",null).show();
                else setPin(sponsor);
            }
        }
    }
    private void setPin(Sponsor sponsor)
    {
        Log.d("Map","javascript:setPin("+sponsor.mapX+","+sponsor.mapY+")");
        map.loadUrl("javascript:setPin("+sponsor.mapX+","+sponsor.mapY+")");
        // Scrolls so the pin sits at the left edge and halfway down the view: for mapY 900 and a
        // view 600 pixels high, the scroll y is 600.
        map.scrollTo(sponsor.mapX, sponsor.mapY - map.getHeight() / 2);
    }
}
