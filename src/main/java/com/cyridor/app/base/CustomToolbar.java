/*
 * A toolbar that cross-fades between a header text and a logo layout using two 400 ms alpha
 * animations. A flag records which one is shown, so repeated calls do not restart a fade. Colors
 * come from CyriDorBrandingSettings once inflation finishes. setViews must be called before
 * showHeader, showLogotype or setHeader, which dereference the views it stores.
 */
package com.cyridor.app.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyridor.georgiavip.app.R;

public class CustomToolbar extends Toolbar
{
    TextView mHeaderText;
    LinearLayout mLogotypeLayout;
    /**
     * Starts false, so the logo is treated as the initially visible element.
     */
    private boolean showingHeader = false;
    AlphaAnimation animToOpaque = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation animToTransparent;

    public CustomToolbar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);


        animToOpaque.setDuration(400);
        // setFillAfter keeps the final alpha once the animation ends; otherwise the faded view
        // would snap back to fully visible.
        animToOpaque.setFillAfter(true);

        animToTransparent = new AlphaAnimation(1.0f, 0.0f);
        animToTransparent.setDuration(400);
        animToTransparent.setFillAfter(true);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // The header child can only be found once inflation has finished, which is why this runs
        // here rather than in the constructor.
        setBackgroundColor(CyriDorBrandingSettings.getBackgroundColor());
        ((TextView) findViewById(R.id.header)).setTextColor(CyriDorBrandingSettings.getTextTitleColor());
    }

    public void setViews(TextView headerText, LinearLayout logotypeLayout)
    {
        mHeaderText = headerText;
        mLogotypeLayout = logotypeLayout;
    }


    public void showHeader()
    {
        // Animating only on a state change avoids fading in a view that is already opaque.
        if (!showingHeader)
        {
            mHeaderText.startAnimation(animToOpaque);
            mLogotypeLayout.startAnimation(animToTransparent);
        }
        showingHeader = true;
    }

    public void showLogotype()
    {
        if (showingHeader)
        {
            mHeaderText.startAnimation(animToTransparent);
            mLogotypeLayout.startAnimation(animToOpaque);
        }
        showingHeader = false;
    }

    public void setHeader(int headerStringResourceId)
    {
        // The text is set right after the fade-in starts, so the new header is what appears.
        showHeader();
        mHeaderText.setText(headerStringResourceId);
    }
}
