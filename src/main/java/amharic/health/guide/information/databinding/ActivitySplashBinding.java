// Written by hand as Android's view binding would generate it from res/layout/activity_splash.xml.
package amharic.health.guide.information.databinding;

import amharic.health.guide.information.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Holds the splash layout's FrameLayout root with its background image and loading indicator,
 * bound once by id.
 */
public final class ActivitySplashBinding {
    private final FrameLayout rootView;
    public final ImageView background;
    public final ProgressBar loading;

    private ActivitySplashBinding(FrameLayout rootView, ImageView background, ProgressBar loading) {
        this.rootView = rootView;
        this.background = background;
        this.loading = loading;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates unattached, so the caller must add the root to its window.
     */
    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_splash, null, false));
    }

    /**
     * Casts the root to FrameLayout, which throws if the layout's root changes type. A missing id
     * leaves that field null rather than failing.
     */
    public static ActivitySplashBinding bind(View rootView) {
        return new ActivitySplashBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.background), rootView.findViewById(R.id.loading));
    }
}
