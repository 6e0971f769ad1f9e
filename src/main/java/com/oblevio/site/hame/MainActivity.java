/*
 * Hosts a web app in a WebView and lets pages with the start URL's scheme and host call into
 * Android through a JavaScript bridge. onCreate sets up the view, loads the start URL and installs
 * a client that records each page's URL in pageUrl. Each bridge method checks that URL through
 * isAppPage before it opens links, opens the dialer, or reads or writes one stored string. The
 * back key either steps back in the web view's history or, on top-level pages, asks whether to
 * close the activity.
 */
package com.oblevio.site.hame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public class MainActivity extends AppCompatActivity {

    public WebView wv1;

    /**
     * Parsed from the start URL; its scheme and host decide which pages may use the bridge.
     */
    private Uri appUri;

    /**
     * Written on the UI thread by onPageStarted and read by bridge methods on another thread, so
     * volatile makes the latest URL visible to them. It stays null until the first page starts,
     * and until then isAppPage refuses every call.
     */
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Forces the light theme for the app whatever the system setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);


        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();

        if (Intent.ACTION_VIEW.equals(appLinkAction) && appLinkData != null){
            appLinkData.toString();

        }





        //Web view
        wv1 = findViewById(R.id.webView);
        wv1.setWebViewClient(new MyBrowser());

        String url="https://webapp.example/app/android/";
        appUri = Uri.parse(url);

        wv1.getSettings().setLoadsImagesAutomatically(true);


        wv1.getSettings().setJavaScriptEnabled(true);

        wv1.getSettings().setAppCacheEnabled(false);
        // LOAD_NO_CACHE makes each load go to the network instead of reusing cached copies.
        wv1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv1.getSettings().setDomStorageEnabled(true);
        wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // add java script interface
        wv1.addJavascriptInterface(new get_from_web(), "get_from_web");
        wv1.loadUrl(url);
        // Extends the MyBrowser client set above, since a WebView keeps only the last client set.
        // Records each page's URL as it starts so isAppPage can check where calls come from.
        wv1.setWebViewClient(new MyBrowser(){
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });


    }


    // On top-level pages ask before leaving, elsewhere go back in the web view

    @Override
    public void onBackPressed() {
        String current_url = wv1.getUrl();
        // Matches the fragment anywhere after the first character, so "#homepage" also counts as
        // home. No URL yet means no page to go back to, so that counts as top-level too.
        if (current_url == null
                || current_url.indexOf("#home")>0
                || current_url.indexOf("#loading")>0
                || current_url.indexOf("#login")>0
                    || current_url.indexOf("#verify")>0
                ) {
            // The yes button finishes the activity; the null negative listener only closes the
            // dialog, and the page stays.
            new AlertDialog.Builder(this)
                    .setTitle("خروج")
                    .setMessage("آیا میخواهید خارج شوید؟")
                    .setPositiveButton("بله ، خروج", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.finish();
                        }
                    })
                    .setNegativeButton("انصراف", null)
                    .show();
        }
        else {
            wv1.goBack();
        }
    }

    public class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link the page follows loads in this same web view; returning true marks the
            // load as handled here, so no other app is asked to open it.
            view.loadUrl(url);
            return true;
        }
    }

    public class get_from_web{

        @JavascriptInterface
        public void openUrl(String new_url){
            if (!isAppPage()) {
                return;
            }
            // WebView methods must run on the UI thread, not the bridge's.
            wv1.post(() -> wv1.loadUrl(new_url));
        }

        @JavascriptInterface
        public void openBrowser(String url){
            if (!isAppPage()) {
                return;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NO_HISTORY keeps the opened activity out of the back stack once the user leaves it;
            // NEW_TASK starts it in its own task.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainActivity.this.startActivity(browserIntent);
        }

        @JavascriptInterface
        public void call(String number){
            if (!isAppPage()) {
                return;
            }
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
            // the string is parsed as a URI exactly as given.
            Intent phone_intent = new Intent(Intent.ACTION_DIAL , Uri.parse(number));
            MainActivity.this.startActivity(phone_intent);
        }

        @JavascriptInterface
        public void setData(String data){
            if (!isAppPage()) {
                return;
            }
            saveInfo("data" , data);
        }

        @JavascriptInterface
        public String getData(){
            if (!isAppPage()) {
                return "";
            }
            // Returns "" when nothing was saved, the same value a refused call gets, so the page
            // can't tell the two apart.
            return getInfo("data");
        }


    }

    private boolean isAppPage(){
        String current = pageUrl;
        if (current == null || appUri == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        return appUri.getScheme() != null && appUri.getScheme().equalsIgnoreCase(page.getScheme())
                && appUri.getHost() != null && appUri.getHost().equalsIgnoreCase(page.getHost());
    }

    public void saveInfo(String key , String value){

        SharedPreferences settings = getSharedPreferences("appInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // clear() wipes every key in appInfo before the put, so the file holds only the last key
        // saved; saving "data" twice keeps just the second value.
        editor.clear();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread, here the bridge's, and its success
        // result is ignored.
        editor.commit();
    }

    private String getInfo(String key){
        SharedPreferences settings = getSharedPreferences("appInfo", MODE_PRIVATE);
        return settings.getString(key, "");
    }



}
