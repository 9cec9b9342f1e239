/*
 * Drives the standard game's screen under Robolectric the way a player would, using Play's clicks
 * and board taps given as column and row, with red's back rank at row 9. JUnit makes a new
 * instance per test, so the field initialisers build a fresh screen for each test. machineGame and
 * twoPlayerGame pick a mode first, and the tests then read the board view's fields directly.
 * Idling the main looper stands in for time passing on the clocks, and Play.waitMachine waits out
 * the search thread.
 */
package algorithm;

import static algorithm.Play.click;
import static algorithm.Play.move;
import static algorithm.Play.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import galrovel.app.chinesechess.ChessActiviy;
import galrovel.app.chinesechess.R;
import helper.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The standard game's screen: both modes, moves, undo, new game, clocks and leaving. */
@RunWith(RobolectricTestRunner.class)
public class ChessActiviyTest {
    ActivityController<ChessActiviy> screen = Play.start(ChessActiviy.class);
    ChessActiviy activity = screen.get();
    ChessboardView board = activity.findViewById(R.id.board1);

    void machineGame() {
        click(activity, R.id.btnPlayMachine1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlLevel1).getVisibility());
        // After the easy button the search depth is expected to be 4, as the first test checks.
        click(activity, R.id.btnEasy1);
    }

    /** Play human, then choose who starts in the dialog. */
    void twoPlayerGame(boolean blackFirst) {
        click(activity, R.id.btnPlayHuman1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(blackFirst ? R.id.SlBlack : R.id.SlRed)).setChecked(true);
        click(dialog.findViewById(R.id.btnOk));
    }

    @Test
    public void machineAnswersALegalMoveAndRefusesAnIllegalOne() throws Exception {
        machineGame();
        assertEquals(View.VISIBLE, board.getVisibility());
        assertEquals(4, board.level);
        // The cannons start at columns 1 and 7 of row 7.
        move(board, 7, 7, 6, 5); // a cannon cannot move diagonally
        assertArrayEquals(AI.parse(AI.START), board.board);
        // The cannon moves across to the centre file over empty points, a legal move that hands
        // the turn to the machine.
        move(board, 7, 7, 4, 7);
        assertEquals(AI.CANNON, board.board[7 * 9 + 4]);
        Play.waitMachine(board);
        assertEquals(2, board.history.size());
        assertEquals(1, board.turn);
        // The second history entry holds the piece that moved, which is black's.
        assertEquals(0, AI.side(board.history.get(1)[2]));
    }

    @Test
    public void twoPlayersTakeTurnsWithBlackFirstAtTheBottom() {
        twoPlayerGame(true);
        assertEquals(180f, activity.findViewById(R.id.btnNew1den).getRotation(), 0);
        assertEquals(180f, activity.findViewById(R.id.btnundoden).getRotation(), 0);
        assertEquals(0, board.turn);
        // Square 0 is on black's back rank, so with black at the bottom it is drawn below square
        // 89.
        assertTrue("black sits at the bottom", board.y(0) > board.y(89));
        move(board, 7, 7, 4, 7); // red may not move first
        assertTrue(board.history.isEmpty());
        // Black's cannon moves from column 1 to the centre of its row, then red answers, leaving
        // black to move again.
        move(board, 1, 2, 4, 2);
        move(board, 7, 7, 4, 7);
        assertEquals(2, board.history.size());
        assertEquals(0, board.turn);
    }

    @Test
    public void aSideWhoseClockRunsOutLosesAndTheBoardTakesNoMoreMoves() {
        twoPlayerGame(false);
        // Red moves first, so its clock runs. Advancing the main looper's clock just past ten
        // minutes lets it run out, and black wins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).plusSeconds(2));
        assertTrue(board.over);
        assertEquals(0, board.winner);
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.demgioR)).getText().toString());
        move(board, 7, 7, 4, 7);
        assertTrue(board.history.isEmpty());
    }

    @Test
    public void undoTakesBackTheMachinesReplyAndThePlayersMove() throws Exception {
        machineGame();
        click(activity, R.id.btnundo); // nothing to undo
        assertArrayEquals(AI.parse(AI.START), board.board);
        move(board, 7, 7, 4, 7);
        Play.waitMachine(board);
        // One undo against the machine takes back both the reply and the player's move.
        click(activity, R.id.btnundo);
        assertArrayEquals(AI.parse(AI.START), board.board);
        assertTrue(board.history.isEmpty());
        assertEquals(1, board.turn);
    }

    @Test
    public void newGoesBackToTheLevelsOrAsksTheFarPlayerWhoStarts() {
        machineGame();
        // In machine mode New returns to the level choice and hides the board.
        click(activity, R.id.btnNew1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlLevel1).getVisibility());
        assertEquals(View.INVISIBLE, board.getVisibility());

        twoPlayerGame(false);
        move(board, 7, 7, 4, 7);
        // The far player's New opens the first-move dialog turned toward them and clears the game.
        click(activity, R.id.btnNew1den);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(180f, dialog.findViewById(R.id.btnOk).getRotation(), 0);
        assertTrue(board.history.isEmpty());
    }

    @Test
    public void clocksCountDownTheSideToMoveAndNewStopsThem() {
        twoPlayerGame(false);
        TextView red = activity.findViewById(R.id.demgioR), black = activity.findViewById(R.id.demgioB);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Red's clock has run 3 seconds from 10:00, while black's has not started.
        assertEquals("09:57", red.getText().toString());
        assertEquals("10:00", black.getText().toString());
        move(board, 7, 7, 4, 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After red's move, red's time stays at 09:57 while black's runs for 5 seconds.
        assertEquals("09:57", red.getText().toString());
        assertEquals("09:55", black.getText().toString());
        click(activity, R.id.btnNew1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds after New, both labels are expected to read 00:00.
        assertEquals("00:00", red.getText().toString());
        assertEquals("00:00", black.getText().toString());
    }

    @Test
    public void backDuringAGameAsksAndPauseSavesTheGame() {
        machineGame();
        move(board, 7, 7, 4, 7);
        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the game, and the positive one leaves the screen.
        click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());

        // Pausing writes the FEN board and the side to move; parsing it back finds red's cannon on
        // the centre file.
        screen.pause();
        String saved = activity.getSharedPreferences("chess", Context.MODE_PRIVATE).getString("game", "");
        assertEquals(AI.fen(board.board) + (board.turn == 1 ? " w" : " b"), saved);
        assertEquals(AI.CANNON, AI.parse(saved.split(" ")[0])[7 * 9 + 4]);
    }

    @Test
    public void twoPlayerGamesTurnTheSecondBannerToTheFarPlayer() {
        click(activity, R.id.btnPlayMachine1);
        FrameLayout far = activity.findViewById(R.id.ad_view_container1);
        // The far banner is turned to the far player only in two-player mode, where Common.board
        // becomes 2.
        assertEquals(0f, far.getChildAt(0).getRotation(), 0);
        click(activity, R.id.btnPlayHuman1);
        assertEquals(180f, far.getChildAt(0).getRotation(), 0);
        assertEquals(2, Common.board);
    }
}
