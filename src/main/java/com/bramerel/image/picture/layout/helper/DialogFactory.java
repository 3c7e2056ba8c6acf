/*
 * Every dialog is a DialogBuilder with either a custom view or a title and message; addButtons
 * gives it its buttons and it is then shown. Each method returns what show or showWithWidth
 * returned. The two view-based variants differ only in that call, so the button rules are the same
 * everywhere.
 */
package com.bramerel.image.picture.layout.helper;

import android.content.Context;
import android.view.View;

import com.bramerel.image.picture.layout.view.DialogBuilder;

/**
 * Builds and shows DialogBuilder dialogs. A button whose text id is -1 is left out.
 */
public class DialogFactory {

    /**
     * A dialog holding a view, shown at the usual width.
     */
    public static DialogBuilder createDialog(Context context, View view, int positiveText, View.OnClickListener positive,
                                             int negativeText, View.OnClickListener negative) {
        return build(context, view, positiveText, positive, negativeText, negative).show();
    }

    /**
     * A dialog holding a view, shown at this width in pixels.
     */
    public static DialogBuilder createDialogWithValue(Context context, View view, int positiveText, View.OnClickListener positive,
                                                      int negativeText, View.OnClickListener negative, int width) {
        return build(context, view, positiveText, positive, negativeText, negative).showWithWidth(width);
    }

    /**
     * A dialog with a title, a message and two buttons.
     */
    public static DialogBuilder createTextDialog(Context context, String title, String message,
                                                 int negativeText, View.OnClickListener negative,
                                                 int positiveText, View.OnClickListener positive) {
        // Unlike the other two, this method takes the negative button before the positive one;
        // passing them in the other order swaps the handlers.
        DialogBuilder builder = new DialogBuilder(context).setTitle(title).setMessage(message);
        addButtons(builder, positiveText, positive, negativeText, negative);
        return builder.show();
    }

    private static DialogBuilder build(Context context, View view, int positiveText, View.OnClickListener positive,
                                       int negativeText, View.OnClickListener negative) {
        // The view is set before the buttons; build does not show the dialog, so the two public
        // callers choose how it is shown.
        DialogBuilder builder = new DialogBuilder(context).setCustomView(view);
        addButtons(builder, positiveText, positive, negativeText, negative);
        return builder;
    }

    private static void addButtons(DialogBuilder builder, int positiveText, View.OnClickListener positive,
                                   int negativeText, View.OnClickListener negative) {
        // -1 marks a missing button, so a dialog can have one, two or no buttons; any other value
        // is used as a string resource id.
        if (positiveText != -1) {
            builder.setPositiveButton(positiveText, positive);
        }
        if (negativeText != -1) {
            builder.setNegativeButton(negativeText, negative);
        }
    }
}
