/*
 * Receives layout-transition callbacks for a rich-text editor without acting on them: the
 * constructor stores nothing, and neither callback changes any view or field.
 */
package app.editor;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.gout.richeditor.RichTextEditor;

public class EditorLayoutListener implements LayoutTransition.TransitionListener {

    public EditorLayoutListener(RichTextEditor editor) {
    }

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

    }

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        transition.isRunning();
    }

}
