package com.cyridor.app.base.fragment.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyridor.georgiavip.app.R;

/**
 * An on/off mark. On shows a green "Selected", off a grey "Select"; the state is the view's
 * activated state.
 */
public class ToggleCheckerButton extends TextView
{
    public ToggleCheckerButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void toggleOnInstant()
    {
        show(true);
    }

    public void toggleOffInstant()
    {
        show(false);
    }

    private void show(boolean on)
    {
        setActivated(on);
        setText(on ? R.string.voucher_selected : R.string.voucher_select);
        setTextColor(on ? Color.WHITE : Color.DKGRAY);
        setBackgroundColor(on ? 0xFF2E7D32 : 0xFFE0E0E0);
    }
}
