/*
 * Builds and wires MessageBalloonView. Each constructor registers the instance with its own
 * view-change notifier. onFinishInflate inflates the balloon layout into the view and fires that
 * notifier, and onViewChanged then copies the two text views into the parent's fields. Views
 * created in code must go through build, which calls onFinishInflate itself; views inflated from
 * XML get that call from the inflater.
 */
package eu.calvidor.m24wsapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the balloon layout and binds its two texts.
 */
public final class MessageBalloonView_
    extends MessageBalloonView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate and notify at most once, however often it is called.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MessageBalloonView_(Context context) {
        super(context);
        init_();
    }

    public MessageBalloonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MessageBalloonView build(Context context) {
        MessageBalloonView_ instance = new MessageBalloonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static MessageBalloonView build(Context context, AttributeSet attrs) {
        MessageBalloonView_ instance = new MessageBalloonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_message_balloon, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // swapped in for the call and the caller's one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume both ids exist in the layout as TextViews.
        mTextView = ((TextView) hasViews.findViewById(R.id.widget_message_balloon_text));
        mTimeTextView = ((TextView) hasViews.findViewById(R.id.widget_message_balloon_time));
    }

}
