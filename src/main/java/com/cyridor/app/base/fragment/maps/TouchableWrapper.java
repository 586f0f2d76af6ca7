/*
 * Touches are caught in dispatchTouchEvent, which runs before the wrapped map view gets the event.
 * The listener is optional, and nothing is reported while it is null.
 */
package com.cyridor.app.base.fragment.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame around the map view that reports raw touches (down, move, up) to a listener before the map sees them.
 */
public class TouchableWrapper extends FrameLayout {

    public interface TouchWrapperEventListener {
        void touchStart();
        void touchMove();
        void touchUp();
    }

    private TouchWrapperEventListener mListener;

    public TouchableWrapper(Context context) {
        super(context);
    }

    public void setListener(TouchWrapperEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mListener != null) {
            // Only down, move and up are reported; cancel and extra-pointer actions pass through
            // without a call.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.touchStart();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mListener.touchMove();
                    break;
                case MotionEvent.ACTION_UP:
                    mListener.touchUp();
                    break;
            }
        }
        // Always forwarded, whatever the listener did, so the map still receives every event and
        // the return value is the map's own.
        return super.dispatchTouchEvent(event);
    }
}
