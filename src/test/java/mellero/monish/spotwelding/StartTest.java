/*
 * Launches the app, checks that it opens on the sign-in screen with the heading Login and the
 * settings icon shown, and prints that screen's visible views as an indented tree.
 */
package mellero.monish.spotwelding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: the launcher opens the sign-in screen, whose texts it prints.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheSignInScreen() throws Exception {
        Activity screen = launch();
        // Printing comes before the assertions, so the screen's texts appear even when one of them
        // fails.
        print(screen.getWindow().getDecorView(), "");
        assertTrue(screen instanceof LoginActivity);
        assertEquals("Login", text(screen, R.id.txtHeading));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_setting).getVisibility());
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped along with its whole subtree, since its children are never
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with no id has a non-positive getId, so it gets an empty name instead of a
        // resource lookup.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": \"" + text.getText() + "\"" + (text.getHint() != null ? " (hint: " + text.getHint() + ")" : ""));
        } else if (!id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + (view.getContentDescription() != null ? ": " + view.getContentDescription() : ""));
        }
        // A visible group's children are walked two spaces deeper even when the group itself
        // printed nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
