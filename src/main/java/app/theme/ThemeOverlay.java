package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import androidx.annotation.AttrRes;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import androidx.annotation.StyleRes;
import app.resources4.ResourceIds;

/**
 * Allows to initialize a given context with a themed alternative.
 */
public class ThemeOverlay {

    /**
     * A set of context attributes.
     */
    private static final int[] themeAttrs = {android.R.attr.theme,
            ResourceIds.LayoutIds.themeOverlayAttr};

    /**
     * A set of style attributes.
     */
    private static final int[] styleAttrs = {ResourceIds.LayoutIds.styleOverlayAttr};

    /**
     * Private constructor to avoid instantiation.
     */
    private ThemeOverlay() {

    }

    /**
     * Obtains the attribute "android:theme" or, if it is not available, the application's theme
     * attribute from a given attribute set.
     *
     * @param context
     *         The context, the attribute should be obtained from, as an instance of the class
     *         {@link Context}. The context may not be null
     * @param attributeSet
     *         The attribute set, which contains the attributes, as an instance of the class {@link
     *         AttributeSet}
     * @return The obtained resource id or 0, if no attribute is available
     */
    @StyleRes
    private static int readThemeResourceId(@NotNull final Context context,
                                           final AttributeSet attributeSet) {
        // Index 0 is android:theme and index 1 is the second entry of themeAttrs, so the array
        // order fixes which value is preferred.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, themeAttrs);
        int value1 = typedArray.getResourceId(0, 0);
        int value2 = typedArray.getResourceId(1, 0);
        // Both values are read before recycling, because the TypedArray must not be used after
        // recycle().
        typedArray.recycle();
        // android:theme wins when both are set. 0 from both means no theme.
        return value1 == 0 ? value2 : value1;
    }

    /**
     * Obtains the style overlay attribute from a given attribute set.
     *
     * @param context
     *         The context, the attribute should be obtained from, as an instance of the class
     *         {@link Context}. The context may not be null
     * @param attributeSet
     *         The attribute set, which contains the attributes, as an instance of the class {@link
     *         AttributeSet} or null, if no attributes are available
     * @param defaultStyleAttribute
     *         The attribute, which provides the default style
     * @param defaultStyleResource
     *         The resource, which should be used as the default style
     * @return The obtained resource id or 0, if no attribute is available
     */
    @StyleRes
    private static int readStyleResourceId(@NotNull final Context context,
                                           @Nullable final AttributeSet attributeSet,
                                           @AttrRes final int defaultStyleAttribute,
                                           @StyleRes final int defaultStyleResource) {
        // If the attribute set does not give the overlay attribute, the value comes from
        // defaultStyleAttribute in the theme and then from defaultStyleResource.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, styleAttrs,
                defaultStyleAttribute, defaultStyleResource);
        int value = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return value;
    }

    /**
     * Creates and returns a themed {@link Context} instance, which wraps a given context, if a
     * style overlay is available and not already applied to the context.
     *
     * @param context
     *         The context, which should be initialized with the themed alternative, as an
     *         instance of the class {@link Context}. The context may not be null
     * @param attributeSet
     *         The attribute set, which contains the attributes, as an instance of the class {@link
     *         AttributeSet} or null, if no specific attributes are available
     * @param defaultStyleAttribute
     *         The attribute, which provides the default style
     * @param defaultStyleResource
     *         The resource, which should be used as the default style
     * @return The {@link ContextThemeWrapper} instance, which has been created, or the given
     * context
     */
    @NotNull
    public static Context createThemedContext(@NotNull final Context context,
                                              @Nullable final AttributeSet attributeSet,
                                              @AttrRes final int defaultStyleAttribute,
                                              @StyleRes final int defaultStyleResource) {
        int styleId = readStyleResourceId(context, attributeSet, defaultStyleAttribute,
                defaultStyleResource);
        // Skips wrapping when the context is already a ContextThemeWrapper built with this same
        // style, so repeated calls do not stack identical wrappers.
        boolean wrap = !(context instanceof ContextThemeWrapper &&
                ((ContextThemeWrapper) context).getThemeResId() == styleId);

        // A style id of 0 means no overlay, so the given context is returned unchanged.
        if (styleId != 0 && wrap) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, styleId);
            // The theme is read from the given context, not from the wrapper, so the overlay style
            // does not affect which theme is found.
            int themeId = readThemeResourceId(context, attributeSet);

            if (themeId != 0) {
                // Applied after the overlay with force set to true, so attributes from this theme
                // override those of the style overlay.
                wrapper.getTheme().applyStyle(themeId, true);
            }

            return wrapper;
        } else {
            return context;
        }
    }

}
