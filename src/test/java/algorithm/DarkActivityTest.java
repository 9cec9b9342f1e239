/*
 * Checks the dark chess screen. 30 pieces start face down around two face-up generals, a face-down
 * piece moves as the piece of its square and turns up with FREE, and undo turns it face down
 * again. In two-player mode, New deals a fresh board.
 */
package algorithm;

import static algorithm.Play.click;
import static algorithm.Play.move;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import galrovel.app.chinesechess.DarkActivity;
import galrovel.app.chinesechess.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Chess upside down. */
@RunWith(RobolectricTestRunner.class)
public class DarkActivityTest {
    DarkActivity activity = Play.start(DarkActivity.class).get();
    ChessboardView board = activity.findViewById(R.id.board3);

    int faceDown() {
        int n = 0;
        for (int p : board.board) if ((p & AI.HIDDEN) != 0) n++;
        return n;
    }

    @Test
    public void aFaceDownPieceMovesAsItsSquaresPieceIsRevealedAndTheMachineAnswers() throws Exception {
        click(activity, R.id.btnPlayMachine3);
        // 15 per side: every piece but the generals.
        assertEquals(30, faceDown());
        assertEquals(AI.KING, board.board[9 * 9 + 4]);
        int piece = board.board[6 * 9 + 4]; // face down on a soldier's square
        move(board, 4, 6, 4, 5);
        // Moving one step forward as a soldier turns the piece up as itself, with FREE added.
        assertEquals((piece & ~AI.HIDDEN) | AI.FREE, board.board[5 * 9 + 4]);
        Play.waitMachine(board);
        assertEquals(2, board.history.size());

        click(activity, R.id.btnundo3);
        // Undo puts back the recorded piece, HIDDEN flag included.
        assertEquals(piece, board.board[6 * 9 + 4]);
        assertEquals(30, faceDown());
    }

    @Test
    public void twoPlayersTakeTurnsAndNewRestarts() {
        click(activity, R.id.btnPlayHuman3);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        move(board, 4, 6, 4, 5);
        move(board, 3, 0, 4, 1); // legal whatever red turned up, even a cannon checking down the file
        assertEquals(2, board.history.size());
        // Two pieces have now been turned up.
        assertEquals(28, faceDown());
        click(activity, R.id.btnNew3);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        assertTrue(board.history.isEmpty());
        assertEquals(30, faceDown());
    }
}
