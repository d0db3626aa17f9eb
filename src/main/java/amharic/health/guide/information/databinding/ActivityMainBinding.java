// Written by hand as Android's view binding would generate it from res/layout/activity_main.xml.
package amharic.health.guide.information.databinding;

import amharic.health.guide.information.R;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.navigation.NavigationView;

/**
 * Holds the main layout's root drawer and its child views, each found once at bind time so callers
 * reach them as fields instead of repeating lookups.
 */
public final class ActivityMainBinding {
    private final DrawerLayout rootView;
    public final FrameLayout adViewContainerAdmob;
    public final MaxAdView adViewContainerApplovin;
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;
    public final WebView webview;

    private ActivityMainBinding(DrawerLayout rootView, FrameLayout adViewContainerAdmob,
            MaxAdView adViewContainerApplovin, DrawerLayout drawerLayout, NavigationView navView,
            WebView webview) {
        this.rootView = rootView;
        this.adViewContainerAdmob = adViewContainerAdmob;
        this.adViewContainerApplovin = adViewContainerApplovin;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
        this.webview = webview;
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the caller must attach the root itself, as
     * MainActivity does with setContentView.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    /**
     * The root is cast to DrawerLayout and passed twice, as both the root and the drawerLayout
     * field, so a layout whose root is another type fails here with ClassCastException. The
     * findViewById results are not checked, so a missing id leaves its field null.
     */
    public static ActivityMainBinding bind(View rootView) {
        DrawerLayout drawerLayout = (DrawerLayout) rootView;
        return new ActivityMainBinding(drawerLayout, rootView.findViewById(R.id.adViewContainerAdmob),
                rootView.findViewById(R.id.adViewContainerApplovin), drawerLayout,
                rootView.findViewById(R.id.navView), rootView.findViewById(R.id.webview));
    }
}
