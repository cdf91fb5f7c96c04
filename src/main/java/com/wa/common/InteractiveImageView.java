/*
 * ImageView that handles its own touches to act as a press button or, when toggling, as a
 * two-state switch. down and up are the two visual states: down applies the pressed tint and
 * optional pressed image and tells the down listener, and up clears the tint, restores the normal
 * image and tells the click and up listeners. Touch events, click() and setChecked all go through
 * these two methods, and toggled holds the switch state they share. Styled attributes read in the
 * constructor set toggling, the tint and the pressed image.
 */
package com.wa.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valroro.beatboxlivelessons.R;

public class InteractiveImageView extends ImageView {

    private OnClickListener onClickListener = null;
    private OnDownListener onDownListener = null;
    private OnUpListener onUpListener = null;
    private OnCheckedListener onCheckedListener = null;
    /**
     * When true, each touch-down alternates between down and up, and touch-up is ignored.
     */
    private boolean toggling = false;
    private Drawable pressedDrawable = null;
    private Drawable normalDrawable = null;
    private ColorStateList pressedFilter = null;
    /**
     * Default colour of pressedFilter, or 0, which is fully transparent, when none is given; it is
     * read once in the constructor, so a later setPressedFilter leaves it unchanged.
     */
    private int color = 0;
    private boolean toggled = false;

    public InteractiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Captured before any pressed image can replace it, so up can restore the image set in the
        // layout.
        normalDrawable = this.getDrawable();

        // Attributes are read by index within this styleable: 0 is toggling, 1 the tint, 2 the
        // pressed image.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InteractiveImageView, 0, 0);
        try {
            pressedFilter = attributes.getColorStateList(1);
            toggling = attributes.getBoolean(0, false);
            pressedDrawable = attributes.getDrawable(2);
        } finally {
            attributes.recycle();
        }
        Log.d(this.getClass().getCanonicalName(), "toggling: " + toggling);
        if (pressedFilter != null) {
            color = pressedFilter.getDefaultColor();
        }

        this.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == getId()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Without toggling every press goes down. With toggling, a press while
                            // unchecked checks and goes down, and a press while checked unchecks
                            // and goes up, so three presses give checked, unchecked, checked.
                            if (!toggling || (toggling && !toggled)) {
                                down();
                                if (toggling) {
                                    toggled = true;
                                }
                            } else {
                                if (toggled) {
                                    toggled = false;
                                    up();
                                }
                            }
                            // The checked listener hears every toggle press, with the new state.
                            if (toggling && onCheckedListener != null) {
                                onCheckedListener.onChecked(InteractiveImageView.this, toggled);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // For toggling views the release changes nothing, since the state
                            // already flipped on the press.
                            if (!toggling) {
                                up();
                            }
                            break;
                    }
                }

                // Returning true claims the whole gesture, so ImageView's own touch handling does
                // not run.
                return true;
            }
        });
    }

    /**
     * Runs a press and release in one call, firing the down, click and up listeners in that order
     * whatever toggling is; toggled is left unchanged.
     */
    public void click() {
        down();
        up();
    }

    /**
     * Does nothing unless toggling and the state actually changes, so repeated calls do not fire
     * listeners again; with callCallback false only the look changes.
     */
    public void setChecked(boolean checked, boolean callCallback) {
        if (toggling) {
            if (toggled != checked) {
                toggled = checked;
                if (checked) {
                    down();
                } else {
                    up();
                }
                if (callCallback && onCheckedListener != null) {
                    onCheckedListener.onChecked(InteractiveImageView.this, checked);
                }
            }
        }
    }

    public void down() {
        this.setColorFilter(color);
        if (pressedDrawable != null) {
            this.setImageDrawable(pressedDrawable);
        }
        if (onDownListener != null) {
            onDownListener.onDown(this);
        }
    }

    public void up() {
        this.setColorFilter(Color.TRANSPARENT);
        if (normalDrawable != null) {
            this.setImageDrawable(normalDrawable);
        }
        // Fires on every up, so for a toggle it fires when unchecking, not when checking.
        if (onClickListener != null) {
            onClickListener.onClick(this);
        }
        if (onUpListener != null) {
            onUpListener.onUp(this);
        }
    }

    public OnCheckedListener getOnCheckedListener() {
        return onCheckedListener;
    }

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    public OnDownListener getOnDownListener() {
        return onDownListener;
    }

    public void setOnDownListener(OnDownListener onDownListener) {
        this.onDownListener = onDownListener;
    }

    public OnUpListener getOnUpListener() {
        return onUpListener;
    }

    public void setOnUpListener(OnUpListener onUpListener) {
        this.onUpListener = onUpListener;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Takes the nested OnClickListener type rather than View's, so it adds an overload instead of
     * replacing the View method, and this listener fires only from up.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public boolean isToggling() {
        return toggling;
    }

    public void setToggling(boolean toggling) {
        this.toggling = toggling;
    }

    public Drawable getPressedDrawable() {
        return pressedDrawable;
    }

    public void setPressedDrawable(Drawable pressedDrawable) {
        this.pressedDrawable = pressedDrawable;
    }

    public Drawable getNormalDrawable() {
        return normalDrawable;
    }

    /**
     * Shows the new image at once, whereas a new pressed image only appears on the next down.
     */
    public void setNormalDrawable(Drawable normalDrawable) {
        this.normalDrawable = normalDrawable;
        setImageDrawable(normalDrawable);
    }

    public ColorStateList getPressedFilter() {
        return pressedFilter;
    }

    public void setPressedFilter(ColorStateList pressedFilter) {
        this.pressedFilter = pressedFilter;
    }

    public interface OnCheckedListener {

        void onChecked(View v, boolean checked);

    }

    public interface OnDownListener {

        void onDown(View v);

    }

    public interface OnUpListener {

        void onUp(View v);

    }

    public interface OnClickListener {

        void onClick(View v);

    }

}
