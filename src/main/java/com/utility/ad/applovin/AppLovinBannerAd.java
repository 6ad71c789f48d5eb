/*
 * Wraps an AppLovin MAX banner view as an auto-refreshing ad view for the shared ad framework. The
 * constructor sets two SDK listeners. Load results record revenue, network and placement and go to
 * the base class's onSuccess or onFailure. Paid revenue is forwarded to Adjust and to the Firebase
 * and FB reporters when they exist. _reloadAd will not load until MaxMediationAdParser reports the
 * SDK and the APS banner ready, and it leaves a flag that retryPendingReload replays. Layout
 * params are applied once before the first load, and auto refresh starts and stops as the view is
 * attached, detached, shown or hidden.
 */
package com.utility.ad.applovin;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.utility.CULogUtil;
import com.utility.ad.AdManager;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.common.AdRevReporter;
import com.utility.ad.view.AutoRefreshAdView;

import org.json.JSONObject;

public class AppLovinBannerAd extends AutoRefreshAdView {

    private final MaxAdView adView;
    /**
     * Set on the first real load so applyLayout runs only once; getSuggestHeight also uses it to
     * choose between the format height and the computed height.
     */
    private boolean layoutApplied = false;
    /**
     * True when a reload was refused because the SDK flags were not yet set; retryPendingReload
     * consumes it.
     */
    private boolean reloadPending = false;

    /**
     * Holds the last loaded ad's revenue scaled by 1000, or 0.01 after a load failure; getRevenue
     * returns it unchanged.
     */
    private double revenue;
    private String placement;
    private String networkName;
    AppLovinBannerAd(Activity activity, String id, int level) {
        this(activity, id, level, null);
    }
    AppLovinBannerAd(Activity activity, String id, int level, JSONObject config) {
        super(level, config);

        adView = new MaxAdView(id, activity);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // MAX reports revenue per impression, so scaling by 1000 turns a value of 0.002
                // into 2.0.
                revenue = ad.getRevenue() * 1000;
                networkName = ad.getNetworkName();
                placement = ad.getAdValue("network_placement","");
                CULogUtil.LogMaxRevenue(networkName,placement,revenue);
                onSuccess(AppLovinBannerAd.this);
                // A banner that is detached or not visible stops refreshing after each result;
                // addInViewGroup and setVisibility restart it when it is shown again.
                if (adView.getParent() == null || adView.getVisibility() != View.VISIBLE)
                    adView.stopAutoRefresh();
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {

            }

            @Override
            public void onAdHidden(final MaxAd ad) {

            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                onClick(AppLovinBannerAd.this);
            }

            @Override
            public void onAdLoadFailed(final String unitId, final MaxError maxError) {
                // Overwrites the earlier ad's value, so after a failure getRevenue returns 0.01
                // rather than the previous ad's figure.
                revenue = 0.01;
                onFailure(AppLovinBannerAd.this);
                if (adView.getParent() == null || adView.getVisibility() != View.VISIBLE)
                    adView.stopAutoRefresh();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError maxError) {

            }

            @Override
            public void onAdExpanded(final MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {

            }
        });

        // Fires for each paid impression and sends the raw per-impression value in USD, not the
        // scaled revenue field, to each configured reporter.
        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                if (AdManager.isAdjustEnabled()) {
                    AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
                    adjustAdRevenue.setRevenue(ad.getRevenue(), "USD");
                    adjustAdRevenue.setAdRevenueNetwork(ad.getNetworkName());
                    adjustAdRevenue.setAdRevenueUnit(ad.getAdUnitId());
                    adjustAdRevenue.setAdRevenuePlacement(ad.getPlacement());
                    Adjust.trackAdRevenue(adjustAdRevenue);
                }
                final AdRevReporter globalReporter = AdManager.getFirebaseReporter();
                if (globalReporter != null) {
                    globalReporter.onAdRevPaid("Max",ad.getNetworkName(),ad.getAdUnitId(),ad.getFormat().getLabel(),ad.getRevenue(),"USD");
                }

                final AdRevReporter fbReporter = AdManager.getFBReporter();
                if (fbReporter != null) {
                    fbReporter.onAdRevPaid("Max",ad.getNetworkName(),ad.getAdUnitId(),ad.getFormat().getLabel(),ad.getRevenue(),"USD");
                }
            }
        });
    }

    @Override
    protected boolean _isLoading() {
        // Reports that no load is in flight, whatever the MaxAdView is doing.
        return false;
    }

    @Override
    protected void _reloadAd() {
        // Defer loading until the SDK and the APS banner are ready
        if (!MaxMediationAdParser.ApplovinFinishInited || !MaxMediationAdParser.APSBannerFinishLoad) {
            // The request is remembered rather than dropped, so retryPendingReload can issue it
            // once the flags are set.
            reloadPending = true;
            return;
        }

        if (!layoutApplied) {
            // The flag is set before applyLayout so the params and the adaptive_banner extra are
            // applied once, ahead of the first loadAd, and later reloads keep them.
            layoutApplied = true;
            applyLayout();
        }
        // Refresh is restarted first because the load callbacks stop it whenever the view was
        // detached or hidden.
        adView.startAutoRefresh();
        adView.loadAd();
        CULogUtil.LogBannerAdRequest(getID(),level);
        CULogUtil.d(String.format("reload adview ad, decs: %s", getDescription()));
    }

    @Override
    public void addInViewGroup(final ViewGroup viewContainer) {
        // The view is attached before refresh resumes, so the next refresh result finds a parent
        // and keeps refreshing.
        _addInViewGroup(viewContainer,adView);
        adView.startAutoRefresh();
    }

    @Override
    public void removeFromContainer() {
        _removeFromContainer(adView);
        adView.stopAutoRefresh();
    }

    @Override
    public String getDescription() {
        return "maxwrap:" + networkName;
    }

    @Override
    public AbstractAd.ADProvider getProvider() {
        return AbstractAd.ADProvider.ADP_MAX;
    }

    @Override
    public String getID() {
        // Placement is only known after a load, so before one the ID reads like "unitId:null"
        // through string concatenation.
        return adView.getAdUnitId() + ":" + placement;
    }

    @Override
    public int getHeight() {
        return adView == null ? 0 : adView.getHeight();
    }

    @Override
    public int getWidth() {
        return adView == null ? 0 : adView.getWidth();
    }

    @Override
    public double getRevenue() {
        return revenue;
    }


    @Override
    public void setVisibility(int visibility) {
        // Refresh changes only on a real visibility change: hidden to visible starts it, visible
        // to hidden stops it, and setting the same state again leaves it untouched.
        if (adView.getVisibility() != View.VISIBLE && visibility == View.VISIBLE) {
            adView.startAutoRefresh();
        } else if (adView.getVisibility() == View.VISIBLE && visibility != View.VISIBLE) {
            adView.stopAutoRefresh();
        }
        adView.setVisibility(visibility);
    }

    @Override
    public int getSuggestHeight() {
        // With the adaptive size 6 and an ad served by AdMob, the height already set in the layout
        // params is returned as is.
        if (AdManager.getPreferedBannerSize() == 6 && networkName != null && networkName.equalsIgnoreCase("google admob")) {
            return adView.getLayoutParams().height;
        }
        final DisplayMetrics dm = AdManager.getContext().getResources().getDisplayMetrics();

        if (layoutApplied) {
            final MaxAdFormat adFormat = adView.getAdFormat();
            // For a 50dp format at density 2.0 this gives 100px, capped by the layout height that
            // applyLayout set.
            int adSize = (int)(adFormat.getSize().getHeight() * dm.density);
            return Math.min(adSize, adView.getLayoutParams().height);
        } else {
            // Before any layout is applied, the height comes from the preferred size alone.
            return getBannerHeight(dm);
        }
    }


    /**
     * Builds params of the parent's own LayoutParams type so the container accepts them. A
     * detached view has a null parent and gets plain ViewGroup params. A LinearLayout parent also
     * gets weight 1.0.
     */
    private void applyLayout() {
        final DisplayMetrics dm = AdManager.getContext().getResources().getDisplayMetrics();
        int bannerWidth = getBannerWidth(dm);
        int bannerHeight = getBannerHeight(dm);
        ViewGroup.LayoutParams params = null;
        if (adView.getParent() instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(bannerWidth,bannerHeight);
        }else if (adView.getParent() instanceof LinearLayout) {
            params = new LinearLayout.LayoutParams(bannerWidth,bannerHeight,1.0f);
        }else if (adView.getParent() instanceof RelativeLayout) {
            params = new RelativeLayout.LayoutParams(bannerWidth,bannerHeight);
        }else {
            params = new ViewGroup.LayoutParams(bannerWidth,bannerHeight);
        }
        adView.setLayoutParams(params);
        // Only size 6 asks MAX for an adaptive banner; every other size sets the extra to false
        // explicitly.
        if (AdManager.getPreferedBannerSize() == 6) {
            adView.setExtraParameter("adaptive_banner","true");
        }else {
            adView.setExtraParameter("adaptive_banner","false");
        }
    }

    private int getBannerWidth(DisplayMetrics dm) {
        // Size 4 is 320dp and size 5 is 768dp, so at density 3.0 size 5 is 2304px wide; all other
        // sizes fill the parent's width.
        if (AdManager.getPreferedBannerSize() == 4) {
            return (int)(320 * dm.density);
        } else if (AdManager.getPreferedBannerSize() == 5) {
            return (int)(768 * dm.density);
        }
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    private int getBannerHeight(DisplayMetrics dm) {
        // Defaults to 50dp. Sizes 5 and 3 use 90dp, size 6 takes the height AdManager suggests,
        // and size 1 chooses by screen size.
        int result = (int)(50 * dm.density);
        if (AdManager.getPreferedBannerSize() == 5 || AdManager.getPreferedBannerSize() == 3) {
            result = (int)(90 * dm.density);
        } else if (AdManager.getPreferedBannerSize() == 1) {
            // Use the taller banner only on screens whose short side exceeds 600dp
            int dpHeight = dm.heightPixels;
            if (dpHeight > dm.widthPixels) {
                dpHeight = dm.widthPixels;
            }
            // On a 1200x1920px screen at density 2.0 the short side is 1200, which is not greater
            // than 1200, so the banner stays at 50dp, which is 100px.
            if (dpHeight > 600 * dm.density) {
                result = (int)(90 * dm.density);
            }
        } else if (AdManager.getPreferedBannerSize() == 6) {
            result = AdManager.getSuggestBannerAdHeight();
        }
        return result;
    }

    public void retryPendingReload() {
        // Clearing the flag before _reloadAd lets that call set it again if the SDK flags are
        // still unset.
        if (!reloadPending)return;
        reloadPending = false;
        _reloadAd();
    }

    public void setLocalExtraParameter(String key, Object value)
    {
        // Passed straight to the MaxAdView, so it affects loads made after this call.
        adView.setLocalExtraParameter(key,value);
    }
}
