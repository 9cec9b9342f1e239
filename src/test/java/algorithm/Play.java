package algorithm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** Starts screens and plays on them as a person would: clicks, taps on the board, screenshots. */
class Play {
    static <T extends Activity> ActivityController<T> start(Class<T> screen) {
        // A device always has an ANDROID_ID; Robolectric's has none until one is put in.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        return Robolectric.buildActivity(screen).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Taps the board's point (col, row), red's back rank being row 9. */
    static void tap(ChessboardView board, int col, int row) {
        int sq = row * 9 + col;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, board.x(sq), board.y(sq), 0);
            board.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    static void move(ChessboardView board, int fromCol, int fromRow, int toCol, int toRow) {
        tap(board, fromCol, fromRow);
        tap(board, toCol, toRow);
    }

    /** Waits for the machine's search to end and its move to be played. */
    static void waitMachine(ChessboardView board) throws InterruptedException {
        for (int i = 0; i < 1200 && board.thinking; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static void shot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
