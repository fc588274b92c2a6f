// The host's part of starting the app here, where no Android device can be had: Robolectric stands
// in for the device. It starts the backend stand-in, creates AppController from the manifest, starts
// the launcher activity and follows the activities it starts, as Android would, then prints which
// activity shows with the texts of its visible views and saves a PNG of its screen.
// Run by the README's start command: mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import com.google.firebase.provider.FirebaseInitProvider;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import stubs.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start(8089);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Android creates the manifest's content providers at start; Robolectric doesn't.
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brivovel.bepalace.firebaseinitprovider");
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.brivovel.bepalace.lifecycle-process");
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            while (intent != null) {
                Class<? extends Activity> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
                activity = controller.get();
                // As on a device, an activity that finishes in onCreate goes no further.
                if (!activity.isFinishing()) controller.start().postCreate(null).resume().visible();
                settle();
                intent = shadowOf(app).getNextStartedActivity();
            }
            View screen = activity.getWindow().getDecorView();
            System.out.println("Showing: " + activity.getClass().getName());
            printTexts(screen);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to target/screen.png");
        } finally {
            backend.stop();
        }
    }

    /** Lets the screen's requests to the backend answer on the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
