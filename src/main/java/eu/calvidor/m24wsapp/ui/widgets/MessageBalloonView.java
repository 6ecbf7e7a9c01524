/*
 * Shows one conversation message as a balloon. setHangoutText writes the message text, aligns it
 * right for the user's own messages and left otherwise, and writes its creation time. Both text
 * fields stay null until the subclass has inflated the layout, so setHangoutText works only on an
 * inflated instance.
 */
package eu.calvidor.m24wsapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.HangoutText;

import java.text.DateFormat;
import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One message of the conversation with its time. The user's own messages are aligned to the right,
 * the dispatcher's to the left.
 */
@EViewGroup(R.layout.widget_message_balloon)
public class MessageBalloonView extends LinearLayout {

    @ViewById(R.id.widget_message_balloon_text)
    protected TextView mTextView;

    @ViewById(R.id.widget_message_balloon_time)
    protected TextView mTimeTextView;

    public MessageBalloonView(Context context) {
        super(context);
    }

    public MessageBalloonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Alignment is set as the text's gravity inside its view, not as the view's placement. The
     * time is read as milliseconds since the epoch and shown in the device's short date and short
     * time styles.
     */
    public void setHangoutText(HangoutText hangoutText) {
        mTextView.setText(hangoutText.getMessageContent());
        mTextView.setGravity(hangoutText.isUserMessage() ? Gravity.RIGHT : Gravity.LEFT);
        mTimeTextView.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                .format(new Date(hangoutText.getCreationTime())));
    }
}
