/*
 * Bundles the helpers a screen needs. Preference, function and URL helpers are made at
 * construction; parser and login helpers are made fresh on each get. One Volley queue is shared by
 * every instance, and the class also wires a bottom action bar. The bottom bar methods work only
 * after setBottomView has stored the bar, because they look up its buttons. Other methods convert
 * dp to pixels, size banner ads, fill native ads, open the store rating page and log events.
 */
package com.brinora.moogab.kpop_world.Fc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brinora.moogab.kpop_world.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class Fc {
    /**
     * Static, so all Fc instances send through one queue. It is built on first use from the
     * application context.
     */
    private static RequestQueue requestQueue;

    private Context context;
    private FcPref pref;
    private FcFunc func;
    private FcUrl url;
    private View bottomView;

    public Fc(Context context) {
        this.context = context;
        pref = new FcPref(context);
        func = new FcFunc(context);
        url = new FcUrl(context);
    }

    public FcPref getPref() { return pref; }
    public FcFunc getFunc() { return func; }
    public FcUrl getUrl() { return url; }
    public FcParse getParse() { return new FcParse(this); }
    public FcLogin getLogin() { return new FcLogin(context, this); }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    public int getDp(int dp) {
        // For example, 16 dp at density 2.75 is 44 pixels after rounding.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public Point getWindowsSize() {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * All four buttons get the same listener, which has to tell them apart by view id. The play
     * button starts disabled.
     */
    public void setBottomView(View bar, View.OnClickListener l) {
        bottomView = bar;
        for (int id : new int[]{R.id.bottom_all, R.id.bottom_clear, R.id.bottom_func, R.id.bottom_play})
            bar.findViewById(id).setOnClickListener(l);
        enableBottomPlayBtn(false);
    }

    public void enableBottomPlayBtn(boolean enable) {
        View play = bottomView.findViewById(R.id.bottom_play);
        play.setEnabled(enable);
        // A disabled play button is also dimmed to 30% opacity.
        play.setAlpha(enable ? 1f : 0.3f);
    }

    public void changeFunctionIcon(Drawable d) {
        ((ImageView) bottomView.findViewById(R.id.bottom_func)).setImageDrawable(d);
    }

    public void openAppRating() {
        String id = context.getPackageName();
        try {
            // The market scheme opens an installed store app. When no app handles it, the same
            // listing opens as a web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    public AdSize calculateAdSize(Activity activity) {
        // The width comes from screenWidthDp of the current configuration, so the size follows the
        // current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, activity.getResources().getConfiguration().screenWidthDp);
    }

    // side and vertical are the ad view's padding in dp
    public void populateUnifiedNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView, int side, int vertical) {
        adView.setPadding(getDp(side), getDp(vertical), getDp(side), getDp(vertical));

        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(ad.getHeadline());
        adView.setHeadlineView(headline);

        ImageView image = adView.findViewById(R.id.ad_image);
        // The first large image is preferred. With no images the icon is used, and with neither
        // the image view is left unregistered.
        NativeAd.Image img = ad.getImages().size() > 0 ? ad.getImages().get(0) : ad.getIcon();
        if (img != null) {
            image.setImageDrawable(img.getDrawable());
            adView.setImageView(image);
        }

        ImageView icon = adView.findViewById(R.id.ad_icon);
        // Without an icon the icon view is hidden so no empty slot shows.
        if (ad.getIcon() != null) {
            icon.setImageDrawable(ad.getIcon().getDrawable());
            adView.setIconView(icon);
        } else icon.setVisibility(View.GONE);

        // setNativeAd runs last, after every asset view has been registered.
        adView.setNativeAd(ad);
    }

    public void sendEvent(String id, String name, String contentType, String event) {
        // Events are only written to the debug log under the tag MG.
        Log.d("MG", event + " : " + contentType + " " + id + " " + name);
    }
}
