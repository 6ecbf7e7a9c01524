/*
 * Renders text in a font loaded from the app's assets on top of JellyBeanSpanFixTextView, can set
 * its text from a string resource named in XML, and can force upper case. It also holds the two
 * static reflection helpers that FontButton and FontEditText use to find the FontTextView
 * declare-styleable array and attribute indexes in the app's generated R$styleable class. The XML
 * constructors apply the typeface first, then the text and all-caps. The prefix, default font and
 * typeface cache are static and private to this class.
 */
package fr.obrerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FontTextView extends JellyBeanSpanFixTextView {
    private static final String TAG = "FontTextView";

    private static final String DEFAULT_FONT_PATH_PREFIX = "fonts/";
    /**
     * Only setCustomTypeface reads this, so it must be set before layouts are inflated to take
     * effect on those views.
     */
    private static String sCurrentFontPathPrefix = DEFAULT_FONT_PATH_PREFIX;
    private static String sDefaultFont = null;
    /**
     * Shared by all FontTextView instances and keyed by full asset path, so once a font file loads
     * it is never read from assets again.
     */
    private static Map<String, Typeface> sFontsCache = new HashMap<>();

    /**
     * Also false during the superclass constructor, since field initializers run after super
     * returns; setTextFromRessources and setIsAllCaps change it.
     */
    private boolean mIsAllCaps = false;

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setCustomFont(attrs);
        setTextFromRessources(attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setCustomFont(attrs);
        setTextFromRessources(attrs);
    }

    /**
     * enablingCustomFont defaults to true when the attribute is absent, so fonts apply unless XML
     * turns them off.
     */
    private void setCustomFont(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, getResourceDeclareStyleableIntArray(getContext
                (), "FontTextView"));
        boolean enablingCustomFont = typedArray.getBoolean(getResourceDeclareStyleableInt(getContext(), "FontTextView_enablingCustomFont"), true);

        if (enablingCustomFont) {
            String customFont = typedArray.getString(getResourceDeclareStyleableInt(getContext(), "FontTextView_customFont"));

            setCustomTypeface(customFont);
        }
        typedArray.recycle();
    }

    /**
     * Picks customFont, else sDefaultFont, adds the prefix, and applies the result with the
     * current style, or style 0 when no typeface is set. Example: prefix "fonts/" and customFont
     * "c.ttf" load "fonts/c.ttf".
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
     * Looks in the cache, then loads the asset on a miss. It returns null in the layout editor and
     * after a logged failure, which is not cached and is therefore retried next time.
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
     * Calls setText(getText()) once the allCaps flag is known, so text set before that point is
     * upper-cased too.
     */
    private void setTextFromRessources(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, getResourceDeclareStyleableIntArray
                (getContext(), "FontTextView"));
        String textRessource = typedArray.getString(getResourceDeclareStyleableInt(getContext(), "FontTextView_textRessource"));
        if (textRessource != null) {
            setTextFromRessourceName(textRessource);
        }

        mIsAllCaps = typedArray.getBoolean(getResourceDeclareStyleableInt(getContext(), "FontTextView_allCaps"), false);
        if (mIsAllCaps) {
            setText(getText());
        }

        typedArray.recycle();
    }

    public void setTextFromRessourceName(String textRessource) {
        // Looks up a string resource by name in the app package; 0 means none, and the text stays
        // unchanged.
        int textRessourceId = getResources().getIdentifier(textRessource, "string", getContext().getPackageName());
        if (textRessourceId > 0) {
            setText(getContext().getString(textRessourceId));
        }
    }

    public static String getCurrentFontPathPrefix() {
        return sCurrentFontPathPrefix;
    }

    public static void setCurrentFontPathPrefix(String currentFontPathPrefix) {
        FontTextView.sCurrentFontPathPrefix = currentFontPathPrefix;
    }

    public static String getDefaultFont() {
        return sDefaultFont;
    }

    public static void setDefaultFont(String defaultFont) {
        FontTextView.sDefaultFont = defaultFont;
    }

    public boolean isIsAllCaps() {
        return mIsAllCaps;
    }

    /**
     * Only the flag changes; the shown text is re-cased on the next setText call, not here.
     */
    public void setIsAllCaps(boolean isAllCaps) {
        this.mIsAllCaps = isAllCaps;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Upper-cases with Locale.US whatever the device locale. Text must be non-null while the
        // flag is on, and toString drops any spans.
        super.setText(mIsAllCaps ? text.toString()
                .toUpperCase(Locale.US) : text, type);
    }

    /**
     * Scans the public fields of "<package>.R$styleable" for an exact name and returns that int
     * array, which is the attribute set passed to obtainStyledAttributes. Returns null if the
     * class or field is missing or any error is thrown. The package comes from getPackageName, so
     * the R class must live under that name.
     */
    public static final int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        try {
            Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    return (int[]) f.get(null);
                }
            }
        } catch (Throwable t) {

        }
        return null;
    }

    /**
     * Finds the int field with exactly this name in "<package>.R$styleable" by reflection: the index
     * of an attribute in its declare-styleable array. It returns 0 if the class or field is not
     * found, or if any error is thrown.
     */
    public static final int getResourceDeclareStyleableInt(Context context, String name) {
        try {
            return Class.forName(context.getPackageName() + ".R$styleable").getField(name).getInt(null);
        } catch (Throwable t) {
            return 0;
        }
    }
}
