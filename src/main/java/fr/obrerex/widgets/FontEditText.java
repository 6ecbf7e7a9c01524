/*
 * Gives an editable text field a font loaded from the app's assets, can set its text from a string
 * resource named in XML, and can force upper case. The XML constructors read the FontTextView
 * declare-styleable attributes through FontTextView's reflection helpers. They apply the typeface
 * through setCustomTypeface and the asset loader, then resolve the text and the all-caps flag. The
 * prefix, default font and typeface cache are static fields of this class only, separate from
 * those of FontButton and FontTextView. Only text passed through setText is upper-cased; what the
 * user types edits the buffer directly.
 */
package fr.obrerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FontEditText extends EditText {
    private static final String TAG = "FontTextView";

    private static final String DEFAULT_FONT_PATH_PREFIX = "fonts/";
    /**
     * Only setCustomTypeface reads this, so changing it later leaves existing fields as they are.
     */
    private static String sCurrentFontPathPrefix = DEFAULT_FONT_PATH_PREFIX;
    private static String sDefaultFont = null;
    /**
     * Maps full asset paths to loaded typefaces for every FontEditText; entries are added on the
     * first successful load and never removed.
     */
    private static Map<String, Typeface> sFontsCache = new HashMap<>();

    /**
     * Stays false while the EditText constructor sets any initial text, because field initializers
     * run after super returns.
     */
    private boolean mIsAllCaps = false;

    public FontEditText(Context context) {
        super(context);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setCustomFont(attrs);
        setTextFromRessources(attrs);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setCustomFont(attrs);
        setTextFromRessources(attrs);
    }

    /**
     * Indexes come from FontTextView's reflection helpers. enablingCustomFont defaults to true,
     * and a null customFont falls through to the static default font.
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
     * Builds prefix plus font name, choosing customFont before sDefaultFont. Example: default font
     * "b.otf" with prefix "fonts/" and no customFont loads "fonts/b.otf". The current style is
     * kept, and 0 is used when getTypeface is null.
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

            setTypeface(setCustomFont(assetPath), getTypeface() == null ? 0 : getTypeface().getStyle());
        }
    }

    /**
     * Returns null in the layout editor, so previews keep the platform font. Otherwise it returns
     * a cache hit or a fresh asset load, and null after a logged load failure.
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
     * Passing getText through setText again after the flag is read upper-cases text that
     * android:text or textRessource set earlier.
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
        // An id of 0 means the app package has no string by that name, and the text is left as it
        // was.
        int textRessourceId = getResources().getIdentifier(textRessource, "string", getContext().getPackageName());
        if (textRessourceId > 0) {
            setText(getContext().getString(textRessourceId));
        }
    }

    public static String getCurrentFontPathPrefix() {
        return sCurrentFontPathPrefix;
    }

    public static void setCurrentFontPathPrefix(String currentFontPathPrefix) {
        FontEditText.sCurrentFontPathPrefix = currentFontPathPrefix;
    }

    public static String getDefaultFont() {
        return sDefaultFont;
    }

    public static void setDefaultFont(String defaultFont) {
        FontEditText.sDefaultFont = defaultFont;
    }

    /**
     * The platform all-caps never applies to editable text, so the text itself is upper-cased on
     * every version.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Needs non-null text while all-caps is on, and toString drops any spans in the incoming
        // CharSequence before upper-casing.
        super.setText(mIsAllCaps ? text.toString()
                .toUpperCase(Locale.US) : text, type);
    }
}
