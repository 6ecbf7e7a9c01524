/*
 * Applies a font loaded from the app's assets to a button, can set its text from a string resource
 * named in XML, and can force that text to upper case. Both XML constructors read the FontTextView
 * declare-styleable attributes. They first choose the typeface through setCustomTypeface and the
 * cached asset loader, then resolve the text and the all-caps flag. The asset path prefix, default
 * font and typeface cache are static and belong to this class alone, so values set on FontTextView
 * or FontEditText do not reach buttons. The one-argument constructor reads no attributes, so it
 * applies no font or text until setCustomTypeface is called.
 */
package fr.obrerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FontButton extends Button {
    private static final String TAG = "FontTextView";

    private static final String DEFAULT_FONT_PATH_PREFIX = "fonts/";
    /**
     * Only setCustomTypeface reads this, so a new prefix affects views built or re-styled after
     * the change, not ones already shown.
     */
    private static String sCurrentFontPathPrefix = DEFAULT_FONT_PATH_PREFIX;
    private static String sDefaultFont = null;
    /**
     * Keyed by the full asset path, so each path is loaded from assets once and then shared by
     * every FontButton; failed loads are not stored.
     */
    private static Map<String, Typeface> sFontsCache = new HashMap<>();

    /**
     * This is also false while the Button constructor runs, since field initializers run after
     * super returns, so text set there is not upper-cased until setTextFromRessources re-applies
     * it.
     */
    private boolean mIsAllCaps = false;

    public FontButton(Context context) {
        super(context);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setCustomFont(attrs);
        setTextFromRessources(attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setCustomFont(attrs);
        setTextFromRessources(attrs);
    }

    /**
     * Attribute indexes are looked up by name in the host app's R$styleable, so no compile-time
     * R reference is needed. The custom font is applied unless enablingCustomFont is false.
     */
    private void setCustomFont(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, FontTextView.getResourceDeclareStyleableIntArray
                (getContext(), "FontTextView"));
        boolean enablingCustomFont = typedArray.getBoolean(FontTextView.getResourceDeclareStyleableInt(getContext(), "FontTextView_enablingCustomFont"), true);

        if (enablingCustomFont) {
            String customFont = typedArray.getString(FontTextView.getResourceDeclareStyleableInt(getContext(), "FontTextView_customFont"));

            setCustomTypeface(customFont);
        }
        typedArray.recycle();
    }

    /**
     * A non-null customFont wins over the static default, and with neither set nothing changes.
     * Example: prefix "fonts/" and customFont "a.ttf" give the asset path "fonts/a.ttf". The
     * current typeface style is kept, or 0 is used when no typeface is set yet.
     */
    public void setCustomTypeface(String customFont) {
        if (customFont != null || sDefaultFont != null) {
            String assetPath = null;
            if (customFont != null) {
                assetPath = sCurrentFontPathPrefix + customFont;
            } else if (sDefaultFont != null) {
                assetPath = sCurrentFontPathPrefix + sDefaultFont;
            }

            setCustomFont(assetPath);

            // The call above has already loaded and cached the typeface, so this call is a cache
            // hit that returns the same object.
            setTypeface(setCustomFont(assetPath), getTypeface() == null ? 0 : getTypeface().getStyle());
        }
    }

    /**
     * Returns the cached or newly loaded typeface for the asset path, or null in the layout editor
     * or when loading throws. A failing path is tried again on each call, because nothing is
     * cached for it.
     */
    public synchronized Typeface setCustomFont(String asset) {
        if (isInEditMode()) {
            return null;
        }

        Typeface tf = sFontsCache.get(asset);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(getContext().getAssets(), asset);
                sFontsCache.put(asset, tf);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Could not get typeface: " + e.getMessage());
                return null;
            }
        }

        return tf;
    }

    /**
     * Runs after the font is set. A textRessource name replaces the XML text; then, if allCaps is
     * on, the current text goes through setText again so the override upper-cases text set before
     * the flag was known.
     */
    private void setTextFromRessources(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet,
                FontTextView.getResourceDeclareStyleableIntArray(getContext(), "FontTextView"));
        String textRessource = typedArray.getString(FontTextView.getResourceDeclareStyleableInt(getContext(), "FontTextView_textRessource"));
        if (textRessource != null) {
            setTextFromRessourceName(textRessource);
        }

        mIsAllCaps = typedArray.getBoolean(FontTextView.getResourceDeclareStyleableInt(getContext(), "FontTextView_allCaps"), false);
        if (mIsAllCaps) {
            setText(getText());
        }

        typedArray.recycle();
    }

    public void setTextFromRessourceName(String textRessource) {
        // getIdentifier returns 0 when the app package has no string of that name, so an unknown
        // name leaves the text unchanged. Example: "title" resolves like R.string.title.
        int textRessourceId = getResources().getIdentifier(textRessource, "string", getContext().getPackageName());
        if (textRessourceId > 0) {
            setText(getContext().getString(textRessourceId));
        }
    }

    public static String getCurrentFontPathPrefix() {
        return sCurrentFontPathPrefix;
    }

    public static void setCurrentFontPathPrefix(String currentFontPathPrefix) {
        FontButton.sCurrentFontPathPrefix = currentFontPathPrefix;
    }

    public static String getDefaultFont() {
        return sDefaultFont;
    }

    public static void setDefaultFont(String defaultFont) {
        FontButton.sDefaultFont = defaultFont;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    /**
     * While all-caps is on, text must not be null because toString is called on it, and a styled
     * CharSequence comes back as a plain String.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // With all-caps, text is upper-cased here with Locale.US on every version, so the result
        // does not depend on the device locale.
        super.setText(mIsAllCaps ? text.toString()
                .toUpperCase(Locale.US) : text, type);
    }
}
