/*
 * Checks that FontTextView, FontButton and FontEditText take the textRessource attribute as the
 * plain name of a string resource ("dialog_yes") and apply allCaps. Each of the three views must
 * show the upper-cased text of R.string.dialog_yes.
 */
package fr.obrerex.widgets;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontWidgetsTest {

    /** The text resource and all-caps attributes of a layout reach the text views, buttons and fields. */
    @Test
    public void layoutAttributesAreApplied() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textRessource, "dialog_yes")
                .addAttribute(R.attr.allCaps, "true")
                .build();
        String expected = context.getString(R.string.dialog_yes).toUpperCase();

        for (TextView view : new TextView[] {new FontTextView(context, attrs), new FontButton(context, attrs), new FontEditText(context, attrs)}) {
            // All caps may be applied through a transformation method instead of the stored text.
            // The transformed text is therefore compared when a method is set, and the raw text
            // otherwise.
            CharSequence shown = view.getTransformationMethod() == null ? view.getText()
                    : view.getTransformationMethod().getTransformation(view.getText(), view);
            assertEquals(expected, shown.toString());
        }
    }
}
