/*
 * Drives SituattionActivity under Robolectric: each test starts the screen, presses the
 * play-against-machine button, then picks a row of the situation list, which either loads that
 * position onto the board or opens the dialog for a locked row. Assertions read the board's
 * fields, the static counters in Common and the shared preferences "my_data1", where level, watch
 * and unlock counts and a date are kept. Tests that seed those preferences write them before
 * start(), so the activity finds them when it is created. The last test checks every situation
 * string on its own, with no activity.
 */
package algorithm;

import static algorithm.Play.click;
import static algorithm.Play.move;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import galrovel.app.chinesechess.R;
import galrovel.app.chinesechess.SituattionActivity;
import helper.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The situations, locked and unlocked, and game end by mate. */
@RunWith(RobolectricTestRunner.class)
public class SituattionActivityTest {
    SituattionActivity activity;
    ChessboardView board;
    /**
     * Read once per test instance; index i is the position behind list row i, and the last test
     * checks that both arrays have the same length.
     */
    String[] situations = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.situations);

    /**
     * Pressing the play-against-machine button is what row() relies on, since it asserts the
     * situation list is visible afterwards.
     */
    void start() {
        activity = Play.start(SituattionActivity.class).get();
        board = activity.findViewById(R.id.board2);
        click(activity, R.id.btnPlayMachine2);
    }

    void row(int position) {
        ListView list = activity.findViewById(R.id.lvSituaion);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The position is passed as both position and id, and idle() then runs posted work so the
        // board or dialog is in place before any assertion.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Play.idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String message() {
        // Reads the most recent alert dialog, so it only makes sense right after a step that shows
        // one.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aRowSetsUpItsSituationAndTheMachineAnswers() throws Exception {
        start();
        row(0);
        assertEquals(View.VISIBLE, board.getVisibility());
        assertArrayEquals(AI.parse(situations[0]), board.board);
        move(board, 0, 1, 1, 1);
        // waitMachine blocks until the machine has replied, so history holds the player's move
        // plus its answer and turn is back to 1.
        Play.waitMachine(board);
        assertEquals(2, board.history.size());
        assertEquals(1, board.turn);
    }

    @Test
    public void mateEndsTheGameUntilAnUndo() {
        start();
        row(0);
        // In situation 0 this single move mates, so the game ends with no machine search left
        // running.
        move(board, 8, 2, 8, 0);
        assertTrue(board.over);
        assertEquals(1, board.winner);
        assertFalse(board.thinking);
        click(activity, R.id.btnundo2);
        assertFalse(board.over);
        assertArrayEquals(AI.parse(situations[0]), board.board);
    }

    /**
     * Row 1 is locked at level 0, so a dialog opens; watch and unlock each open one row, then
     * refuse with txt_day for the rest of the day.
     */
    @Test
    public void watchAndUnlockEachOpenOneSituationADay() {
        start();
        row(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] names = activity.getResources().getStringArray(R.array.lvSituation);
        assertEquals("0", text(dialog, R.id.tvNum));
        assertEquals(names[1], text(dialog, R.id.txtNext));

        click(dialog.findViewById(R.id.btnWatch));
        assertEquals("1", text(dialog, R.id.tvNum));
        assertEquals(names[1], text(dialog, R.id.txtCr));
        click(dialog.findViewById(R.id.btnWatch));
        assertEquals(activity.getString(R.string.txt_day), message());
        assertEquals(1, Common.level);

        click(dialog.findViewById(R.id.btnUnlock));
        assertEquals(activity.getString(R.string.txt_unl), message());
        // Unlock first asks for confirmation; only the positive button raises the count and stores
        // level 2.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("2", text(dialog, R.id.tvNum));
        click(dialog.findViewById(R.id.btnUnlock));
        assertEquals(activity.getString(R.string.txt_day), message());
        assertEquals(2, activity.getSharedPreferences("my_data1", Context.MODE_PRIVATE).getInt("level", 0));

        click(dialog.findViewById(R.id.btnLvNext));
        assertEquals(activity.getString(R.string.txt_lv2), message());
        // checkSituation is one more than the array index: 3 here loads situations[2].
        click(dialog.findViewById(R.id.btnLvCr));
        assertEquals(3, Common.checkSituation);
        assertArrayEquals(AI.parse(situations[2]), board.board);
    }

    @Test
    public void theCountsLastTheDayAndANewDayResetsThem() {
        RuntimeEnvironment.getApplication().getSharedPreferences("my_data1", Context.MODE_PRIVATE).edit()
                .putInt("level", 3).putInt("wat", 2).putInt("unl", 2).putString("date", "2000-01-01").commit();
        start();
        assertEquals(3, Common.level);
        assertEquals(0, Common.dem_watch);
        assertEquals(0, Common.dem_unlock);
        row(4);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch));
        assertEquals(4, Common.level);

        // Same day, so the watch count of 1 survives the restart and the next watch is refused.
        start(); // the screen opened again the same day
        row(5);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch));
        assertEquals(activity.getString(R.string.txt_day), message());
        assertEquals(4, Common.level);
    }

    @Test
    public void watchingThenUnlockingTheLastRowLeavesEveryRowOpen() {
        // Level 8 leaves row 9 locked; after watching it txtNext is empty, and the unlock that
        // follows leaves the level at 9.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_data1", Context.MODE_PRIVATE).edit()
                .putInt("level", 8).commit();
        start();
        row(9);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.btnWatch));
        assertEquals("", text(dialog, R.id.txtNext));
        click(dialog.findViewById(R.id.btnUnlock));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(9, Common.level);
        assertEquals(activity.getResources().getStringArray(R.array.lvSituation)[9], text(dialog, R.id.txtCr));
    }

    @Test
    public void everySituationIsALegalPositionWithARedMove() {
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.lvSituation).length,
                situations.length);
        for (String fen : situations) {
            int[] b = AI.parse(fen);
            int red = AI.king(b, 1), black = AI.king(b, 0);
            // Board indexes run row by row, 9 per row: index 40 is column 4, row 4.
            assertTrue(fen, AI.inPalace(red % 9, red / 9, 1) && AI.inPalace(black % 9, black / 9, 0));
            // Red is to move, so a black king already in check would be an illegal start.
            assertFalse(fen, AI.inCheck(b, 0));
            assertFalse(fen, AI.moves(b, 1).isEmpty());
        }
    }
}
