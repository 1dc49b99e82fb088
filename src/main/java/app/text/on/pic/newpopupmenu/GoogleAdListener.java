package app.text.on.pic.newpopupmenu;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class GoogleAdListener extends AdListener
{
    private Context _context;
    private AdView _adView;

    public GoogleAdListener(Context context, AdView adView){
        _context = context;
        _adView = adView;

        //we make sure the adView is hidden by default
        _adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        //the ad has been fully loaded, we open the view
        _adView.setVisibility(View.VISIBLE);
    }
}
