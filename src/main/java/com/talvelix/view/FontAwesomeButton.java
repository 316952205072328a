/*
 * Button that draws its text in the bundled FontAwesome font, so icon glyphs can be set as text.
 * Each of the three constructors calls applyTypeface after super, so the typeface is applied
 * however the view is created.
 */
package com.talvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.TypefaceCache;

public class FontAwesomeButton extends Button {

    //
    // Member(s)
    //

    private static final String FONTAWESOME_TTF = "fonts/fontawesome-webfont.ttf";

    //
    // Constructor(s)
    //

    public FontAwesomeButton(Context context) {
        super(context);
        applyTypeface(context);
    }

    public FontAwesomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public FontAwesomeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }
    
    //
    // Utility(s)
    //
    
    private void applyTypeface(Context context) {
        // do nothing during edit mode
        if (isInEditMode())
            return;
        
        // The typeface comes from TypefaceCache by asset path rather than being loaded per view.
        setTypeface(TypefaceCache.getTypeface(context, FONTAWESOME_TTF));
    }

}
